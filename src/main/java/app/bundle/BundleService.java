/*
 * Generates three files in one shared bundles directory under the app cache: a terms script, a
 * constants script and a colours stylesheet. The directory is resolved once, in the constructor,
 * from the cache directory and the ResourceCache project id, so an existing instance does not see
 * a later project change. generateDependencies runs the terms, constants and colour writers in
 * that order. Each writer catches and logs its own exceptions, so one failing writer does not stop
 * the next. Both scripts assign a frozen object onto window.$welvavan.
 */
package app.bundle;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import sync.DuplicateFilter;

import java.util.AbstractCollection;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.gson.Gson;

import app.core.ProjectDatabases;
import app.core.ResourceCache;
import app.core.ApiUrls;
import app.core.AppUtils;
import app.core.Logger;

import uk.co.zalravan.ibtm.R;

public class BundleService {

    private Context context;
    /**
     * Fixed at construction; every generated file is read from or written to this directory.
     */
    private String bundlesPath;

    public BundleService(Context aContext) {
        context = aContext;
        bundlesPath = sharedBundlesPath();
    }

    /**
     * Joins the cache directory, the current project id and a relative path with slashes; for
     * cache "/c" and project id "p", "bundles/shared" becomes "/c/p/bundles/shared".
     */
    private String resolvePath(String aPath) {
        return String.format("%s/%s/%s", AppUtils.getCacheDirectory(context).getPath(), ResourceCache.getInstance(context).projectId, aPath);
    }

    private String sharedBundlesPath() {
        return resolvePath("bundles/shared");
    }

    /**
     * Builds a map from integer string id to text for template 7, first from res_string and then
     * from res_string_translation. Because the translation pass runs second, a translated row
     * replaces the base row with the same id; for example, base 5="A" and translation 5="B" leave
     * 5="B".
     */
    private HashMap loadTermsMap() {

        AppUtils.setUpDatabases(context);

        // Whatever happens in the queries, the finally block closes this database.
        SQLiteDatabase db = AppUtils.openDatabase(ProjectDatabases.getProjectV2Path(context));

        HashMap resultsMap = new HashMap();

        try {
            Cursor cursor = db.rawQuery("SELECT string_id, string_value FROM res_string WHERE module_template_id = 7", null);

            if (cursor.moveToFirst()) {
                do {
                    resultsMap.put(cursor.getInt(0), cursor.getString(1));
                } while (cursor.moveToNext());
            }

            Logger.info("Term Count: " + resultsMap.size());

            cursor.close();

            Cursor translationCursor = db.rawQuery("SELECT string_id, string_value FROM res_string_translation WHERE module_template_id = 7", null);

            if (translationCursor.moveToFirst()) {
                do {
                    resultsMap.put(translationCursor.getInt(0), translationCursor.getString(1));
                } while (translationCursor.moveToNext());
            }

        } catch (Exception e) {
            // A failure is only logged. The entries read before it are still returned, so the map
            // is empty if the first query fails.
            Logger.info(" BundleService.getTermsMap: " + e.getMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return resultsMap;
    }

    /**
     * The three writers produce separate files and do not read each other's output. A failure in
     * one is logged inside it, and the rest still run.
     */
    public void generateDependencies() {

        Logger.info("Rendering Bundle Dependencies");

        generateTermsDependency();
        generateConstantsDependency();
        generateColourDependency();

    }

    /**
     * Fills a CSS template that sits beside the output with colour resources. String.replace swaps
     * every occurrence of each brace token; a token in the file that is not listed here stays as
     * written. If a lookup returns null, replace throws, the error is logged and
     * welvavan.colours.css is not written.
     */
    public void generateColourDependency() {

        try {
            String cssContent = AppUtils.readFileAsString(String.format("%s/welvavan.colours-src.css", bundlesPath));

            ResourceCache resourceCache = ResourceCache.getInstance(context);

            // Each value comes from getResourceString(3, 1, n), with n differing per token. The
            // source file is never modified, so the output can be regenerated from it.
            cssContent = cssContent.replace("{TABLET_BACKGROUND}", resourceCache.getResourceString(3, 1, 1));
            cssContent = cssContent.replace("{DETAILS_BAR}", resourceCache.getResourceString(3, 1, 8));
            cssContent = cssContent.replace("{DETAILS_BAR_TEXT}", resourceCache.getResourceString(3, 1, 9));
            cssContent = cssContent.replace("{HEADER_TEXT}", resourceCache.getResourceString(3, 1, 10));
            cssContent = cssContent.replace("{HIGHLIGHT_TEXT}", resourceCache.getResourceString(3, 1, 11));
            cssContent = cssContent.replace("{TABLET_SELECTED_MENU}", resourceCache.getResourceString(3, 1, 13));
            cssContent = cssContent.replace("{TABLET_MENU_BACKGROUND}", resourceCache.getResourceString(3, 1, 14));
            cssContent = cssContent.replace("{TABLET_MENU_ICON_TINT}", resourceCache.getResourceString(3, 1, 17));
            cssContent = cssContent.replace("{TABLET_MENU_TEXT}", resourceCache.getResourceString(3, 1, 15));
            cssContent = cssContent.replace("{LIST_MENU_SEPARATOR}", resourceCache.getResourceString(3, 1, 25));
            cssContent = cssContent.replace("{BUTTON_BACKGROUND}", resourceCache.getResourceString(3, 1, 29));
            cssContent = cssContent.replace("{BREAKOUT_BOX}", resourceCache.getResourceString(3, 1, 30));

            AppUtils.writeTextFile(String.format("%s/welvavan.colours.css", bundlesPath), cssContent);
        } catch (Exception e) {
            Logger.error("BundleService.generateColourDependency: " + e.getMessage());
        }

    }

    /**
     * Collects runtime settings into one JSON object and writes it as window.$welvavan.CONSTANTS.
     * Any exception, including one from the duplicate filter or a resource lookup, is logged, and
     * then no file is written.
     */
    public void generateConstantsDependency() {

        try {
            ResourceCache resourceCache = ResourceCache.getInstance(context);

            DuplicateFilter duplicateFilter = new DuplicateFilter();
            // The profiles returned here become the blockedProfiles array at the end.
            AbstractCollection matchingDuplicates = duplicateFilter.filter(context);

            JSONObject jsonObject = new JSONObject();

            String apiUrl = ApiUrls.getBaseUrl();
            String assetsUrl = ApiUrls.defaultAssetUrl;

            jsonObject.put("apiRoot", apiUrl.substring(0, apiUrl.length() - 1));
            jsonObject.put("assetsRoot", assetsUrl.substring(0, assetsUrl.length() - 1));
            // The language code is lower-cased, so "EN-GB" becomes "en-gb".
            jsonObject.put("lang", resourceCache.apiConfig.languageCode.toLowerCase());

            jsonObject.put("buildId", R.string.buildId);
            jsonObject.put("deviceId", AppUtils.getDeviceId(context));

            jsonObject.put("buildId", context.getResources().getString(R.string.buildId));
            jsonObject.put("projectId", resourceCache.projectId);

            String profileId = resourceCache.profileKey;

            // A missing profile key is written as an empty string rather than left out.
            if (profileId == null) {
                profileId = "";
            }

            jsonObject.put("profileId", profileId);

            // The timezone is read as a resource string and passed through unchanged.
            String timezone = resourceCache.getResourceString(1, 1, 12);

            jsonObject.put("timezone", timezone);

            jsonObject.put("platform", "Android");
            jsonObject.put("platformVersion", String.valueOf(Build.VERSION.SDK_INT));
            jsonObject.put("isNative", true);
            jsonObject.put("isTablet", context.getResources().getBoolean(R.bool.is_tablet));

            if (resourceCache.profileKey == null) {
                // JSONObject.put with a null value removes the key, so the output has no profile
                // entry when there is no profile key.
                jsonObject.put("profile", null);
            } else {
                jsonObject.put("profile", resourceCache.getProfile());
            }

            // The collection's elements go into the array in its iteration order.
            JSONArray jsonArray = new JSONArray(matchingDuplicates.toArray());

            jsonObject.put("blockedProfiles", jsonArray);

            // Object.freeze makes the assigned object read-only on the script side. The file is
            // overwritten on each run.
            AppUtils.writeTextFile(String.format("%s/welvavan.constants.js", bundlesPath), String.format("window.$welvavan.CONSTANTS = Object.freeze(%s);", jsonObject.toString()));
        } catch (Exception e) {
            Logger.error("BundleService.generateConstantsDependency: " + e.getMessage());
        }
    }

    /**
     * Serialises the merged terms with Gson, which writes the integer keys as strings, for example
     * {"5":"B"}. loadTermsMap handles its own errors, so a database failure still produces a file
     * holding an empty or partial object. A write failure is logged here.
     */
    public void generateTermsDependency() {

        HashMap termMap = loadTermsMap();

        Gson jsonMapper = new Gson();
        String termsJson = jsonMapper.toJson(termMap);

        try {
            AppUtils.writeTextFile(String.format("%s/welvavan.terms.js", bundlesPath), String.format("window.$welvavan.TERMS = Object.freeze(%s);", termsJson));
        } catch (Exception e) {
            Logger.error("BundleService.generateTermsDependency: " + e.getMessage());
        }

    }
}
