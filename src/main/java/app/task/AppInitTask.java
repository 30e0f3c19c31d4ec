/*
 * Runs app startup off the main thread. It reads the local database versions and reimports the
 * bundled schema when the stored build number differs or no data exists. It then posts the current
 * versions to the server and applies the SQL the server returns. initApp yields a status code in
 * the background, and onPostExecute passes that code with redirectTarget to the subclass's
 * onInitFinished, so redirectTarget is written during initApp and read only after the background
 * work ends. The codes are 200 for applied updates, 201 for offline with existing data, 418 or
 * 405/406 with a redirect value, and 500 for failure.
 */
package app.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import sync.ProfileCache;

import app.core.DbUtils;
import app.core.ResourceCache;
import app.core.AppUtils;
import app.core.AnalyticsTracker;
import app.core.ProjectRecord;
import app.core.ApiUrls;

import uk.co.zalravan.ibtm.R;

public abstract class AppInitTask extends AsyncTask<Void, Void, Integer> {
	private Context context;
	/**
	 * Set only for 418 (the store link) or 405/406 (the replacement project id); otherwise it
	 * stays null when delivered.
	 */
	private String redirectTarget;

	public AppInitTask(Context context) {
		this.context = context;
	}

	protected Integer initApp(Void... params)
	{
		// Stays 500 if an exception is thrown before a reply is read, or if dbVersions[0] is still
		// -1 after the schema check, because no server call is made then.
		int response = 500;
        new DbUtils();
		try
		{
			// Index 0 is the data version, where -1 means no data, and index 2 is the language
			// version; both are reported to the server below.
			int[] dbVersions = DbUtils.getVersions(context);

			ProjectRecord project = new ProjectRecord();
            // Supplies languageCode for the check-in, and is reloaded later if the server flags
            // the profile as invalid.
            project.loadProject(context, AppUtils.getProjectId(context));

            // this code checks for a new build, and will impor new structure if available
            if ((AppUtils.getIntPref(context, "KEY_LATEST_BUILD") != context.getResources().getInteger(R.integer.sourceVersion)) || dbVersions[0] == -1) {
                // only for new releases, or on first install
                // import new schema
                AppUtils.setUpDatabases(context);
                // Re-read so the check-in reports the freshly imported schema instead of the
                // values from before the import.
                dbVersions = DbUtils.getVersions(context);

                // Written only after setUpDatabases returns; if the import throws, control jumps
                // to the catch, the old build number stays, and the import is tried again on the
                // next launch.
                AppUtils.putIntPref(context, "KEY_LATEST_BUILD", context.getResources().getInteger(R.integer.sourceVersion));
            }
			
			// If there is still no data after the import step, the server is not contacted and 500
			// is returned.
			if (dbVersions[0] != -1) {
				JSONObject json = new JSONObject();
                ResourceCache cache = ResourceCache.getInstance(context);

                // check in with server using current versions of project, resources, and buildId
				json.put("buildId", context.getString(R.string.buildId));
                json.put("deviceId", AppUtils.getDeviceId(context));
                json.put("projectId", cache.projectId);
				json.put("profileId", cache.profileKey);
				json.put("dataVersion", dbVersions[0]);
                json.put("language", project.languageCode);
				json.put("languageVersion", dbVersions[2]);
                json.put("platform", AppUtils.getPageSizeForDevice(context));
				json.put("buildVersion", context.getResources().getInteger(R.integer.sourceVersion));

                // if valid profileId, check if profile should be synced
                if (AppUtils.isValidUuid(cache.profileKey))
                    json.put("profileLastUpdated", cache.getProfileStringOr("lastUpdated", "2000-01-01 00:00:00"));

                // get updates for resources if needed
				JSONObject result = AppUtils.postJsonObject(json, ApiUrls.getUpdateMajorUrl());
				// A null reply means the server could not be reached; the else branch falls back
				// to local data.
				if (result != null) {

                    // store the project's element count
                    if (result.has("elements")) {
                        int count = result.getInt("elements");
                        // Stored under a key that includes the project id, so each project keeps
                        // its own count.
                        AppUtils.putIntPref(context, "KEY_PROJECT_ELEMENTS_" + cache.projectId, count);
                    }

					// If "response" is missing, getInt throws before the assignment, and the
					// method returns 500.
					response = result.getInt("response");
					if (response == 200)
					{
						JSONArray resourceUpdates = result.getJSONArray("sqlCommands");
                        // Applies the server's SQL updates to the local databases before buildType
                        // and profile handling.
                        DbUtils.runSqlStatements(context, resourceUpdates);
						
						// check buildType
						if (result.has("buildType")) {
							int buildType = result.getInt("buildType");
							// Server buildType 0 is stored as 1, and 1 or 2 is stored as 2; any
							// other value leaves the preference unchanged.
							if (buildType == 0)
								AppUtils.putIntPref(context, "KEY_BUILD_TYPE", 1);
                            else if (buildType == 1 || buildType == 2) {
								AppUtils.putIntPref(context, "KEY_BUILD_TYPE", 2);
							}
						}

                        // see if an existing profileId has an updated server-side profile record    
                        if (result.has("profileObject") && !result.isNull("profileObject") && AppUtils.isValidUuid(cache.profileKey)) {
                            // A malformed profile object is skipped so that it cannot fail the
                            // whole init.
                            try {
                                String profileData = result.getJSONObject("profileObject").toString();
                                if (!TextUtils.isEmpty(profileData)) {
                                    ProfileCache.saveProfile(context, cache.profileKey, profileData);
                                }
                            } catch (Exception ignore) {}
                        }
					}
					else if (response == 418)
					{
						// update required - pass the store link on
						redirectTarget = result.getString("storeLink");
					}
                    else if (response == 405 || response == 406)
                    {
                        // project replaced - pass the new projectId on
                        redirectTarget = result.getString("newProjectId");
                    }
                    // check if profile is no longer available (deleted)
                    if (result.has("invalidProfile"))
                    {
                        new ProjectRecord();
                        // The cleared delegateId is written back only when the reload succeeds.
                        if (project.loadProject(context, cache.projectId))
                        {
                            // clear the stored delegateId
                            project.delegateId = "";
                            project.saveProject(context);
                        }
                    }
						
					// Cleared after any server reply, whatever the response code.
					AppUtils.putBooleanPref(context, "KEY_UPDATES_AVAILABLE", false);
				} else {
					// problem communicating with server; use existing resources, if available
					if (dbVersions[0] > 0)
						response = 201;
                    else
                        response = 500;
				}
			}
		} catch (Exception e)
		{
            // Stats are reset on any failure, and response keeps whatever value it had when the
            // exception was thrown.
            Log.i("NOVAAPP", "initApp: " + e.getMessage());
            AnalyticsTracker.resetStats(context);
		}
		return response;
	}

	/**
	 * Runs on the main thread through onPostExecute.
	 */
	protected void deliverResult(Integer response) { onInitFinished(response, redirectTarget); }

    public abstract void onInitFinished(int initResponse, String redirectTarget);

    @Override protected Integer doInBackground(Void... params) { return initApp(params); }
	@Override protected void onPostExecute(Integer result) { deliverResult(result); }
}
