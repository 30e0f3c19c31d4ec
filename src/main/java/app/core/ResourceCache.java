/*
 * Holds one process-wide cache of project resources read from the project SQLite database:
 * strings, images, links and parsed colours keyed by template, module and resource id, plus
 * redirects, asset names, the device profile and API settings. getInstance builds it lazily on
 * first call, and reset drops it so the next call rebuilds it. Most lookups are map reads that
 * fall back to an empty string, null, 0 or a default colour. Static helpers assemble the project,
 * build, device and profile ids that requests send, and a few methods query the database directly
 * instead of the cache.
 */
package app.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.module.Identifiable;
import app.module.ModuleItem;
import app.conditions.ConditionEvaluator;
import com.loopj.android.http.RequestParams;
import sync.ProfileCache;
import uk.co.zalravan.ibtm.R;

public class ResourceCache {
	/**
	 * Shared instance created by getInstance and cleared by reset.
	 */
	private static ResourceCache instance;

	/**
	 * Top-level file names in the app's assets folder, filled by loadAssetNames; an empty list if
	 * listing fails.
	 */
	private List assetNames;
	private JSONObject profile;

	// string resources keyed by template, module and string id
	private HashMap strings;

	// image resources keyed by template, module and image id
	private HashMap images;

	// link resources keyed by template, module and link id
	private HashMap links;

	/**
	 * Maps "templateMmodule" keys to a two-element {template, module} Integer array, filled by
	 * loadRedirects.
	 */
	private HashMap redirects;

	// module links from the device profile
	private List profileModuleLinks;

	/**
	 * Parsed colours keyed by the ids in colorIds, filled by loadColors.
	 */
	private SparseIntArray colors;

	public ProjectRecord apiConfig;
	public Boolean profileSet = false;
	public String profileKey;
	public String buildId = "";
	public String projectId = "";
	public String apiUrl = "";
	/**
	 * Last online check, refreshed when the instance is built, by refreshConnected, and
	 * periodically inside getInstance.
	 */
	public static boolean connected;
	public int revision = 0;
	private int apiVersion;

	//constant representing colors values associated with color resources
	private static int colorIds[] = {
			1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 14, 17, 15, 16, 20, 23, 26, 25, 22, 21, 29, 30
	};

	/**
	 * Bit mask read from the KEY_PROJECT_ELEMENTS_ preference for the project and tested by
	 * hasElement.
	 */
	private int elementFlags;
	/**
	 * Counts getInstance calls since the last connectivity refresh.
	 */
	private int callCount = 0;

	private ResourceCache() {

	}

	/**
	 * Reads one string straight from the res_string table rather than the cache, opening and
	 * closing the database on each call; returns null when no row matches or the query fails.
	 */
	public static String queryStringValue(Context activity, int templateId, int moduleId, int resourceId) {
		SQLiteDatabase db = null;

		String statement = String.format(java.util.Locale.ENGLISH,
				"SELECT string_value FROM res_string WHERE module_template_id = %d AND module_id = %d AND string_id = %d",
				templateId,
				moduleId,
				resourceId);

		String s = null;

		try {
			db = AppUtils.getDatabase(activity);

			Cursor c = db.rawQuery(statement, null);

			if (c.moveToFirst()) {
			    s = c.getString(0);
			}

			c.close();

		} catch (Exception e) {
			Log.i("LOAD", "LoadMultilinksByParent: " + e.getMessage());

		} finally {
			if (db != null)
				db.close();
		}

		return s;
	}

	private void loadAssetNames(Context activity) {
		AssetManager assetManager = activity.getAssets();

		try {
			assetNames = Arrays.asList(assetManager.list(""));

		} catch (IOException e) {
			assetNames = new ArrayList();
		}
	}

	private void loadProfile(Context c, String delegateID) {
		profile = ProfileCache.loadProfile(c, delegateID);
	}

	/**
	 * Parses the redirect table stored as string 11 of template 1, module 1, one entry per line.
	 * For the line "4,9,12,3" the key "4M9" maps to {12, 3}. Lines without exactly four fields are
	 * skipped, and a line whose target ids are not integers is dropped by the inner catch. The
	 * string map must already be loaded.
	 */
	private void loadRedirects() {
		redirects = new HashMap();

		try {
			String redirectsString = getResourceString(1, 1, 11);

			if (TextUtils.isEmpty(redirectsString))
				return;

			String[] lines = redirectsString.split("\\r?\\n");

			// each line holds: template id, module id, target template id, target module id
			for (String line : lines) {
				String[] components = line.split(",");

				if (components.length != 4)
					continue;

				try {
					Integer[] pair = {
						Integer.parseInt(components[2]), Integer.parseInt(components[3])
					};

					redirects.put(String.format(java.util.Locale.ENGLISH, "%sM%s", components[0], components[1]), pair);

				} catch (Exception ex) {}
			}

		} catch (Exception e) {
			Logger.log("Error building Redirects");
		}
	}

	public static String resolveValue(Context c, String format) {
		return ConditionEvaluator.evaluate(c, format);
	}

	/**
	 * Always leaves a list, which is empty when there is no profile or no profileModuleLinks
	 * array; on a malformed entry it stops and keeps the links added before it.
	 */
	private void loadProfileModuleLinks() {
		profileModuleLinks = new ArrayList();

		if (profile == null || !profile.has("profileModuleLinks"))
			return;

		try {
			JSONArray jsonLinks = profile.getJSONArray("profileModuleLinks");

			for (int linkIndex = 0; linkIndex < jsonLinks.length(); linkIndex++) {
				JSONObject jsonLink = jsonLinks.getJSONObject(linkIndex);

				ModuleItem moduleItem = new ModuleItem(
						jsonLink.getInt("moduleId"),
						jsonLink.getInt("templateId"));

				profileModuleLinks.add(moduleItem);
			}

		} catch (Exception e) {
			// assume there is something wrong but it's not critical, abort
			return;
		}
	}

	public static void refreshConnected(Context c) {
		connected = AppUtils.isOnline(c);
	}

	/**
	 * Drops the shared instance so the next getInstance call reloads everything from the database
	 * and preferences.
	 */
	public static void reset() {
		instance = null;
	}

	/**
	 * Groups child module ids by parent module id for links from the given template to template 5.
	 * Rows (10,3), (10,4), (11,7) give {10: [3, 4], 11: [7]}. Returns an empty map when there are
	 * no rows and null when the query fails.
	 */
	public static HashMap loadChildLinks(Context c, int templateId) {
		SQLiteDatabase db = null;

		String statement = String.format(java.util.Locale.ENGLISH,
				"SELECT parent_module_id, child_module_id FROM res_multilink WHERE parent_template_id = %d AND child_template_id = 5",
				templateId);

		HashMap map = new HashMap();

		try {
			db = AppUtils.getDatabase(c);

			Cursor cursor = db.rawQuery(statement, null);

			if (cursor.moveToFirst()) {
				do {
					if ( map.containsKey(cursor.getInt(0)) ) {
						((ArrayList)map.get(cursor.getInt(0))).add(cursor.getInt(1));

					} else {
						ArrayList list = new ArrayList();
						list.add(cursor.getInt(1));
						map.put(cursor.getInt(0), list);
					}
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			map = null;

		} finally {
			if (db != null)
				db.close();
		}

		return map;
	}

	public static JSONObject buildRequestJson(Context context) {
		return buildRequestJsonVersioned(context, 1);
	}

	/**
	 * Returns null if any put fails. requestVersion is only sent above 1, so a version 1 request
	 * carries just the four ids.
	 */
	public static JSONObject buildRequestJsonVersioned(Context context, int requestVersion) {
		JSONObject json = new JSONObject();
		ResourceCache cache = ResourceCache.getInstance(context);

		try {
			json.put("projectId", cache.projectId);
			json.put("buildId", cache.buildId);
			json.put("deviceId", AppUtils.getDeviceId(context));
			json.put("profileId", ProjectRecord.getDelegateIdForProject(context, cache.projectId));

			if (requestVersion > 1) {
				json.put("requestVersion", requestVersion);
			}

			return json;

		} catch (Exception e) {
			return null;
		}
	}

	public static RequestParams buildRequestParams(Context c) {
		return buildRequestParamsVersioned(c, 1);
	}

	/**
	 * Sends the same fields as buildRequestJsonVersioned, but as request parameters.
	 */
	public static RequestParams buildRequestParamsVersioned(Context c, int requestVersion) {
		ResourceCache cache = ResourceCache.getInstance(c);
		RequestParams params = new RequestParams();

		params.put("projectId", cache.projectId);
		params.put("buildId", cache.buildId);
		params.put("deviceId", AppUtils.getDeviceId(c));
		params.put("profileId", ProjectRecord.getDelegateIdForProject(c, cache.projectId));

		if (requestVersion > 1) {
			params.put("requestVersion", requestVersion);
		}

		return params;
	}

	/**
	 * Returns an empty string if building the ids throws.
	 */
	public static String buildQueryString(Context c) {
		String returnVal = "";

		try {
			ResourceCache cache;
			cache = ResourceCache.getInstance(c);

			String projectVars = "projectId=%s&buildId=%s&deviceId=%s&profileId=%s";
			returnVal = String.format(projectVars,
					cache.projectId,
					cache.buildId,
					AppUtils.getDeviceId(c),
					ProjectRecord.getDelegateIdForProject(c, cache.projectId));
		} catch (Exception ex) {

		}

		return  returnVal;
	}

	/**
	 * Get the current instance
	 *  
	 * @param context the activity context
	 * @return the shared cache
	 */
	public static synchronized ResourceCache getInstance(Context context) {
		// Load order matters: loadDatabase fills the string map before loadRedirects reads from
		// it, and projectId is set first because the project record and the element flag
		// preference are keyed by it.
		if (instance == null) {
			Log.i("EVENTAPP", "NEW INSTANCE");

			instance = new ResourceCache();
			instance.projectId = AppUtils.getProjectId(context);

			instance.loadDatabase(context);

			// The project record, profile and API address are only loaded when the project id is a
			// valid UUID; otherwise apiUrl stays empty and apiConfig stays null.
			if (instance != null && AppUtils.isValidUuid(instance.projectId)) {
				ProjectRecord record = new ProjectRecord();
				record.loadProject(context, instance.projectId);
				instance.apiConfig = record;

				// The profile is loaded only for a valid delegate UUID, which also becomes
				// profileKey.
				if (AppUtils.isValidUuid(record.delegateId)) {
					instance.loadProfile(context, record.delegateId);
					instance.profileKey = record.delegateId;
					instance.profileSet = true;
				}

				String apiAddress = record.apiAddress;

				// this stored address is replaced by the default one and saved
				if (apiAddress != null && apiAddress.equals("https://tc.vendor.example")) {
					record.apiAddress = ApiUrls.getDefaultApiUrl();
					record.saveProject(context);
				}

				instance.apiUrl = record.apiAddress;
				ApiUrls.setBaseUrl(instance.apiUrl);
				Logger.log("Api is " + instance.apiUrl);
			}

			instance.buildId = context.getString(R.string.buildId);
			instance.loadAssetNames(context);
			instance.loadRedirects();

			connected = AppUtils.isOnline(context);

			instance.elementFlags = AppUtils.getIntPref(
					context, "KEY_PROJECT_ELEMENTS_" + instance.projectId);
		}

		// Each call counts; on the 31st call since the last refresh the online state is re-checked
		// and the count restarts, so connectivity is polled without a check on every call.
		instance.callCount++;

		if (instance.callCount > 30) {
			try {
				connected = AppUtils.isOnline(context);
                instance.callCount = 0;

			} catch (Exception ex) {}
		}

		return instance;
	}

	/**
	 * Loaded once on first use; later calls return the same list even if setProfile replaces the
	 * profile.
	 */
	public List getProfileModuleLinks() {
		if (profileModuleLinks == null)
			loadProfileModuleLinks();

		return profileModuleLinks;
	}

	/**
	 * Compares the current Wi-Fi SSID with string 210 of template 210, module 1, and returns
	 * string 211 on a match or 212 otherwise. With no Wi-Fi the SSID is null and 212 is returned.
	 */
	public String getNetworkLabel(Context context) {
		String searchVal = this.getResourceString(210, 1, 210);
		String curSsid = this.getCurrentSsid(context);

		if (searchVal.equals(curSsid))
			return this.getResourceString(210, 1, 211);

		return this.getResourceString(210, 1, 212);
	}

	/**
	 * Returns "{}" when no profile is loaded, so callers always get JSON object text.
	 */
	public String getProfileJsonString() {
		if (profile == null) {
			return "{}";
		}

		return profile.toString();
	}

	/**
	 * An easy way to pull a string from the current device profile
	 * @param key the profile key
	 * @return The value or an empty string
	 */
	public String getProfileString(String key) {
		return getProfileStringOr(key, null);
	}

	/**
	 * Falls back to the default, or to an empty string when the default is null, if the profile is
	 * missing, lacks the key, or the value can't be read as a string.
	 */
	public String getProfileStringOr(String key, String defaultValue) {
		if (profile != null && profile.has(key)) {
			try {
				String returnVal = profile.getString(key);
				Log.i("EVENTAPP", returnVal);
				return returnVal;

			} catch (Exception ex) {}
		}

		return (defaultValue == null) ? "" : defaultValue;
	}

	public JSONObject getProfile() {
		return profile;
	}

	/**
	 * Looks up the redirect for the specified IDs
	 * @param templateId the template Id
	 * @param moduleId the module Id
	 * @return the redirected template and module Ids, or the given ones
	 */
	public Integer[] getRedirect(int templateId, int moduleId) {
		// Keys match those built by loadRedirects: template 4, module 9 gives "4M9". With no
		// redirect, the given ids come back in a new array.
		String key = String.format(java.util.Locale.ENGLISH, "%dM%d",  templateId, moduleId);

		if (redirects.containsKey(key)) {
			return (Integer[])redirects.get(key);
		}
		
		return new Integer[]{ templateId, moduleId };
	}

	/**
	 * Looks up the string resource for the specified IDs
	 * @param templateId the template Id
	 * @param moduleId the module Id
	 * @param stringId the string Id
	 * @return the string, or an empty string
	 */
	public String getResourceString(int templateId, int moduleId, int stringId) {
		String ret = "";
		// Uses the same key scheme as loadDatabase: template 4, module 9, string 12 gives
		// "4M9S12".
		String key = String.format(java.util.Locale.ENGLISH, "%dM%dS%d", templateId, moduleId, stringId);

		if (strings.containsKey(key))
			ret = (String) strings.get(key);

		return ret;
	}

	public String getResourceStringFor(Identifiable identifiable, int stringId) {
		if (identifiable == null)
			return "";

		return getResourceString(identifiable.getTemplateId(), identifiable.getModuleId(), stringId);
	}

	/**
	 * Reads the string resource for the specified IDs as an int
	 *  
	 * @param templateId the template Id
	 * @param moduleId the module Id
	 * @param stringId the string Id
	 */
	public int getResourceInt(int templateId, int moduleId, int stringId) {
		// A missing key passes null to parseInt, which throws; that case and non-numeric text both
		// give 0 after logging.
		int ret = 0;
		
		try {
			ret = Integer.parseInt((String) strings.get(templateId + "M" + moduleId + "S" + stringId));
			
		} catch (Exception e) {
			Log.i("getString Error:", e.getMessage());
		}
		
		return ret;
	}

	public int getResourceIntFor(Identifiable identifiable, int stringId) {
		int ret = 0;

		try {
			ret = Integer.parseInt((String) strings.get(identifiable.getTemplateId() + "M" + identifiable.getModuleId() + "S" + stringId));

		} catch (Exception e) {
			Log.i("getString Error:", e.getMessage());
		}

		return ret;
	}

	/**
	 * Labels are the strings of template 7, module 1.
	 */
	public String getLabel(int stringId) {
		return getResourceString(7, 1, stringId);
	}

	/** Same as getLabel. */
	public String getString(int stringId) {
		return getLabel(stringId);
	}

	/** Both the same as getResourceString. */
	public String getValue(int templateId, int moduleId, int stringId) {
		return getResourceString(templateId, moduleId, stringId);
	}

	public String getModuleValue(int templateId, int moduleId, int stringId) {
		return getResourceString(templateId, moduleId, stringId);
	}

	/**
	 * A flag is on only when its string under template 2, module 1 is exactly "1".
	 */
	public boolean isFlagEnabled(int flagId) {
		return isResourceEnabled(2, 1, flagId);
	}

	/**
	 * Returns true if an element is enabled
	 *
	 *  @param elementId the element Id
	 */
	public boolean hasElement(int elementId) {
		// True only when every bit of elementId is set: with flags 6, id 2 gives 6 & 2 = 2 (true),
		// and id 3 gives 6 & 3 = 2 (false).
		return (elementFlags & elementId) == elementId;
	}

	public boolean hasProfileKey() {
		return AppUtils.isValidUuid(profileKey);
	}

	/**
	 * Resolves and stores color values in a SparseIntArray
	 *
	 *  @param c the context
	 */
	public void loadColors(Context c) {
		// Reads each colour as string colorIds[i] of template 3, module 1. Six or eight characters
		// get a '#' prefix, so "FF0000" becomes "#FF0000"; a longer value starting with '#' is cut
		// to seven characters, so "#FF0000AA" becomes "#FF0000". An empty or unparseable value
		// throws and is skipped, so getColor returns its default for that id.
		for (int i = 0; i < colorIds.length; i++) {
			try {
				String colourString = getResourceString(3, 1, colorIds[i]);

				if (colourString.length() == 6 || colourString.length() == 8) {
					colourString = "#" + colourString;

				} else if (colourString.charAt(0) != '#') {
					colourString = "#" + colourString.substring(0, 5);

				} else {
					colourString = colourString.substring(0, 7);
				}

				colors.put(colorIds[i], Color.parseColor(colourString));

			} catch (Exception ex) {}
		}
	}

	public void loadDatabase(Context c) {
		AppUtils.setUpDatabases(c);
		SQLiteDatabase db = AppUtils.openDatabase(ProjectDatabases.getProjectV2Path(c));

		strings = new HashMap();
		images = new HashMap();
		links = new HashMap();
		colors = new SparseIntArray(colorIds.length);

		try {
			Cursor cursor = db.rawQuery("SELECT * FROM res_string", null);

			if (cursor.moveToFirst()) {
				do {
					strings.put(cursor.getString(0) + "M" + cursor.getString(1) + "S" + cursor.getString(2), cursor.getString(3));
				} while(cursor.moveToNext());
			}

			Log.i("EVENTAPP", "String Count: " + String.valueOf(strings.size()));

			cursor.close();

			// translated strings override the base strings
			cursor = db.rawQuery("SELECT * FROM res_string_translation", null);

			if (cursor.moveToFirst()) {
				do {
					strings.put(cursor.getString(0) + "M" + cursor.getString(1) + "S" + cursor.getString(2), cursor.getString(3));
				} while(cursor.moveToNext());
			}
			
			cursor = db.rawQuery("SELECT * FROM res_image", null);
			
			if (cursor.moveToFirst()) {
				do {
					images.put(cursor.getString(0) + "M" + cursor.getString(1) + "I" + cursor.getString(2), cursor.getString(3));
				} while(cursor.moveToNext());
			}
			
			cursor.close();
			
			cursor = db.rawQuery("SELECT * FROM res_link", null);
			
			if (cursor.moveToFirst()) {
				do {
					links.put(cursor.getString(0) + "M" + cursor.getString(1) + "L" + cursor.getString(2), cursor.getInt(3));
				} while(cursor.moveToNext());
			}
			
			cursor.close();

			// Colours are parsed last because they are read from the string map just filled.
			loadColors(c);

		} catch (Exception ex) {
			Log.e("Database", "MSG: " + ex.getMessage());

		} finally {
			if (db != null)
				db.close();
		}
	}
	
	public void setProfile(JSONObject profile) {
        this.profile = profile;
	}

	public void setApiVersion(int a) {
		apiVersion = a;
	}

	/**
	 * A non-numeric string is logged and leaves the API version unchanged.
	 */
	public void setApiVersionFromString(String a) {
	    try {
            setApiVersion(Integer.parseInt(a));

        } catch (NumberFormatException nfx) {
            Logger.logError(nfx.getMessage());
        }
	}
	
	public boolean hasAsset(String a) {
		if (assetNames != null) {
			return assetNames.contains(a);
		}
		
		return false;
	}
	
	public boolean isFeatureOn(int key) {
		return isResourceEnabled(1, 1, key);
	}

	/** A project setting (template 1, module 1) as stored; isFeatureOn reads the same as a flag. */
	public String getSetting(int key) {
		return getResourceString(1, 1, key);
	}
	
	/**
	 * Only the exact text "1" counts as enabled; a missing string reads as empty and gives false.
	 */
	public boolean isResourceEnabled(int templateId, int moduleId, int stringId) {
		boolean ret = false;
		String s = getResourceString(templateId, moduleId, stringId);
		
		if (s != null) {
			ret = s.equals("1");
		}
		
		return ret;
	}

	public boolean isResourceEnabledFor(Identifiable identifiable, int stringId) {
		return isResourceEnabled(identifiable.getTemplateId(), identifiable.getModuleId(), stringId);
	}

    /**
     * Colours missing from the cache fall back to the opaque grey 0xFF2D2D2D.
     */
    public int getColor(int color) {
		return getColorOrDefault(color, 0XFF2D2D2D);
    }

	/**
	 *
	 * @param color, the color to search for
	 * @param defaultColor, an optional parameter to override the default colour if specified colour is not found
	 * @return the cached colour
	 */
	public int getColorOrDefault(int color, int defaultColor) {
		int ret = defaultColor;

		try {
		    ret = colors.get(color, defaultColor);

		} catch (Exception ex) {}

		return ret;
	}

	/**
	 * Returns null unless Wi-Fi is connected and connection info exists. The first and last
	 * characters, the quotes around the reported SSID, are removed, so a quoted Office becomes
	 * Office; values of two characters or fewer are kept as they are.
	 */
	public String getCurrentSsid(Context context) {
		String ssid = null;
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		if (networkInfo.isConnected()) {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo connectionInfo = wifiManager.getConnectionInfo();
			
			if (connectionInfo != null) {
				ssid = connectionInfo.getSSID();
				
				if (ssid.length() > 2) {
					ssid = ssid.substring(1, ssid.length() - 1);
				}
			}
		}

		return ssid;
	}

	public String getProjectUrl() {
		return String.format(java.util.Locale.ENGLISH, ApiUrls.delegatesUrl, projectId);
	}

	public int getElementFlags() {
		return elementFlags;
	}

	/**
	 * 0.5625 is 9/16 and 0.4166666666 is about 5/12; feature 15 selects the narrower ratio.
	 */
	public float getAspectRatio() {
		return this.isFeatureOn(15) ? 0.4166666666f : 0.5625f;
	}

	/**
	 * Local media uses the fixed icon URL; otherwise the project id is formatted into the project
	 * icon URL.
	 */
	public String getMediaUrl(boolean local) {
		if (local) {
			return ApiUrls.menuIconsUrl;
		}

		return String.format(java.util.Locale.ENGLISH, ApiUrls.projectIconsUrl, projectId);
	}

	/**
	 * Returns null when no image is cached for the key, such as "4M9I2".
	 */
	public String getImageUrl(int templateId, int moduleId, int imageId) {
		String key = String.format(java.util.Locale.ENGLISH, "%dM%dI%d", templateId, moduleId, imageId);

		if (images.containsKey(key)) {
			return (String) images.get(key);
		}
		return null;
	}

	public String getImageUrlFor(Identifiable identifiable, int imageId) {
		return getImageUrl(identifiable.getTemplateId(), identifiable.getModuleId(), imageId);
	}
	
	/**
	 * Returns 0 when no link is cached for the "templateMmoduleLlink" key.
	 */
	public int getLinkValue(int templateId, int moduleId, int linkId) {
		String key = String.format(java.util.Locale.ENGLISH, "%dM%dL%d", templateId, moduleId, linkId);
		
		if (links.containsKey(key)) {
			return (Integer) links.get(key);
		}
		
		return 0;
	}

	public int getLinkValueFor(Identifiable identifiable, int linkId) {
		return getLinkValue(identifiable.getTemplateId(), identifiable.getModuleId(), linkId);
	}

	/**
	 * Collects the module ids of profile module links whose template matches; duplicate ids
	 * collapse in the set.
	 */
	public HashSet getChildModuleIds(int templateId) {
		HashSet returnVal = new HashSet();
		List childModules = this.getProfileModuleLinks();

		for (int i = 0; i < childModules.size(); i++) {
			if (((ModuleItem)childModules.get(i)).getTemplateId() == templateId) {
				returnVal.add(((ModuleItem)childModules.get(i)).getModuleId());
			}
		}

		return returnVal;
	}


}
