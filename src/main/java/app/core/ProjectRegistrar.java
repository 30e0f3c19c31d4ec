/*
 * Drives the device's project setup against the server through a chain of asynchronous tasks that
 * call back into this class. validateProjectSetup checks the stored build type and project id,
 * then asks SetupCallback for setup, looks up the API address with fetchRegion, or goes to
 * checkForUpdates. Other methods register the device, save the returned project configuration,
 * compare remote asset hashes and sync module content. Progress, errors and completion are all
 * reported through the shared SetupCallback.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.module.ModuleQueries;
import uk.co.zalravan.ibtm.R;

public class ProjectRegistrar {
    /**
     * Read by validateProjectSetup, which stops with a fatal error once this exceeds 5.
     */
    int retryCount = 0;
    SetupCallback callback;
    Context context;

    public ProjectRegistrar(SetupCallback callback, Context context){
        this.callback = callback;
        this.context = context;
    }

    /**
     * Starts ProjectListSyncTask for the given modules, passing the same hash map for both of its
     * hash arguments.
     */
    final void startSync(ArrayList modules, HashMap<String, String> assetHashes){
        ProjectListSyncTask task = new ProjectListSyncTask(this, context, modules, assetHashes, assetHashes);
        task.execute();
    }

    /**
     * Receives the remote asset hashes from ParsedJsonCallback. If the query finds no modules, it
     * goes straight to checkAssets. Otherwise SyncThenFinishTask runs with the same SyncTask,
     * module list and hashes it is given.
     */
    final void downloadAssets(HashMap<String, String> remoteAssetHashes){
        ArrayList items;

        items = ModuleQueries.loadModulesByParentAndTemplate(context, 190, 1, 191);

        if(items == null || items.size() == 0)
        {
            checkAssets(remoteAssetHashes);
        }
        else
        {
            SyncTask syncTask = new SyncTask(this, context, items, remoteAssetHashes);

            SyncThenFinishTask task = new SyncThenFinishTask(this, context, syncTask, items, 4,
                    syncTask, items, remoteAssetHashes);

            task.execute(remoteAssetHashes);
        }
    }

    /**
     * The project id is stored and the databases set up before the record is loaded for that id.
     * The name is then reset to the untitled string, so it is replaced only when the response
     * carries appName. A missing projectId or apiAddress throws JSONException to the caller.
     * apiAddress is read after the preference is written, so that failure leaves the id stored but
     * the record unsaved.
     */
    final void saveProjectConfig(JSONObject jsonResponse) throws JSONException{
        ProjectRecord projectRecord;

        AppUtils.putStringPref(context, "KEY_PROJECT_ID", jsonResponse.getString("projectId"));
        com.bugsnag.android.Bugsnag.leaveBreadcrumb("Added project id to SharedPref. ");

        AppUtils.setUpDatabases(context);

        projectRecord = new ProjectRecord();
        projectRecord.loadProject(context, jsonResponse.getString("projectId"));
        projectRecord.name = context.getString(R.string.untitled_evnt);
        projectRecord.shortDescription = "";

        if(jsonResponse.has("appName")){
            projectRecord.name = jsonResponse.getString("appName");
        }

        if(jsonResponse.has("appDescription")){
            projectRecord.shortDescription = jsonResponse.getString("appDescription");
        }

        if(jsonResponse.has("icon")){
            projectRecord.icon = jsonResponse.getString("icon");
        }

        projectRecord.apiAddress = jsonResponse.getString("apiAddress");
        projectRecord.saveProjectWithLastAccess(context);

        // A non-empty languages array hands control to the callback. An absent or empty array goes
        // straight to the update check.
        if(jsonResponse.has("languages")){
            JSONArray languageRegistration = jsonResponse.getJSONArray("languages");

            if(languageRegistration != null && languageRegistration.length() > 0){
                callback.onLanguagesReceived(languageRegistration);
            } else {
                checkForUpdates();
            }
        } else {
            checkForUpdates();
        }
    }

    /**
     * The API address is cleared using the stored project id before that id is blanked. Reversing
     * the order would lose which project to clear.
     */
    public static void resetProjectSettings(Context context)
    {
        ProjectRecord.clearApiAddress(context, AppUtils.getStringPref(context, "KEY_PROJECT_ID"));
        AppUtils.putIntPref(context, "KEY_BUILD_TYPE", 0);
        AppUtils.putStringPref(context, "KEY_PROJECT_ID", "");
        com.bugsnag.android.Bugsnag.leaveBreadcrumb("Added project id, build type to SharedPref. ");
    }

    /**
     * Posts device details to apiUrl + "Device/Register" through ApiResponseCallback. apiUrl is
     * joined without a separator, so it must already end with "/".
     */
    final void registerDevice(String projectId, int deployment, String apiUrl){

        String url = apiUrl + "Device/Register";

        callback.showStatus(context.getString(R.string.contacting_server_msg));

        JSONObject jsonData = new JSONObject();

        String version = "";
        String manufacturer = "";
        String model = "";
        int appBuild = context.getResources().getInteger(R.integer.sourceVersion);
        int resX = 0;
        int resY = 0;

        // A failure while reading build or display data leaves the remaining fields at their empty
        // or zero defaults, and registration still proceeds.
        try {
            manufacturer = android.os.Build.MANUFACTURER;
            model = android.os.Build.MODEL;

            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(metrics);

            resX = metrics.widthPixels;
            resY = metrics.heightPixels;

            version = String.valueOf(android.os.Build.VERSION.SDK_INT);
        } catch (Exception e){}

        try {
            jsonData.put("deviceId", AppUtils.getDeviceId(context));
            jsonData.put("accessCode", projectId);
            jsonData.put("buildId", context.getResources().getString(R.string.buildId));
            jsonData.put("os", 2);
            jsonData.put("type", AppUtils.getColumnsForDevice(context));
            jsonData.put("osVersion", version);
            jsonData.put("resX", resX);
            jsonData.put("resY", resY);
            jsonData.put("brand", manufacturer);
            jsonData.put("model", model);
            jsonData.put("appBuild", appBuild);
        } catch (JSONException je){}

        ApiResponseCallback task = new ApiResponseCallback(this, url);
        task.execute(jsonData);
    }

    /**
     * Fetches the asset hash map. ParsedJsonCallback then calls downloadAssets, or ends setup when
     * the map is empty.
     */
    final void fetchRemoteConfig(){
        ParsedJsonCallback parsedJsonTask = new ParsedJsonCallback(this, ApiUrls.assetHashUrl);
        parsedJsonTask.execute();
    }

    final void finishSetup(){
        BundleManager.getInstance(context).startBundleDownloads();
        callback.onSetupComplete();
    }

    /**
     * Shows the update status and runs StatusErrorCallback for the current project.
     */
    public void checkForUpdates(){
        callback.showStatus(context.getString(R.string.update_content));
        // ResourceCache is reset before the status task starts, so the task reads the project
        // just saved rather than a cache loaded before it.
        ResourceCache.reset();
        StatusErrorCallback statusTask = new StatusErrorCallback(this, context);
        statusTask.execute();
    }

    /**
     * Runs AssetCheckTask over the remote hashes, passing one BundleProgressListener in both
     * listener positions.
     */
    public void checkAssets(HashMap<String, String> remoteAssetHashes){
        callback.showStatus(context.getString(R.string.checking_assets));

        BundleProgressListener listener = new BundleProgressListener(this, context);
        AssetCheckTask task = new AssetCheckTask(this, context, listener, 3, listener);
        task.execute(remoteAssetHashes);
    }

    public void validateProjectSetup(){
        // With six or more recorded attempts the fatal message is shown. Below that, the setup
        // check runs again.
        if(retryCount > 5){
            callback.showError(this.context.getString(R.string.error),
                    this.context.getString(R.string.unable_load_event_err_mag), R.drawable.loader_icon_fatal, false);
        } else {
            ResourceCache.reset();

            // Build type 1 continues directly, build type 2 only with a valid project id
            int buildType = AppUtils.getIntPref(context, "KEY_BUILD_TYPE");

            if (buildType != 1) {
                if (buildType != 2) {
                    callback.onSetupRequired();
                    return;
                }

                // Any build type other than 1 or 2 goes back to setup.
                if (!AppUtils.isValidUuid(AppUtils.getStringPref(context, "KEY_PROJECT_ID"))) {
                    callback.onSetupRequired();
                    return;
                }
            }

            ProjectRecord projectRecord = new ProjectRecord();
            projectRecord.loadProject(context, AppUtils.getStringPref(context, "KEY_PROJECT_ID"));

            // Without a saved API address, the region lookup runs first. It always passes
            // buildType 1, so the id is sent under "projectId".
            if (TextUtils.isEmpty(projectRecord.apiAddress)) {
                fetchRegion(AppUtils.getStringPref(context, "KEY_PROJECT_ID"), 1);
            } else {
                checkForUpdates();
            }
        }
    }

    /**
     * Asks the legacy address endpoint for this project's API address. ApiAddressCallback is given
     * the id and build type so it can continue from the reply.
     */
    public void fetchRegion(String projectId, int buildType)
    {
        // Send a request to check the server api address
        callback.showStatus(context.getString(R.string.checking_region_msg));

        JSONObject jsonData = new JSONObject();

        try
        {
            // 1 looks up by project id, anything else by access code
            if(buildType == 1)
            {
                jsonData.put("projectId", projectId);
            }
            else
            {
                jsonData.put("accessCode", projectId);
            }
        }
        catch (JSONException je)
        {}

        ApiAddressCallback task = new ApiAddressCallback(this, ApiUrls.getProjectApiAddressLegacyUrl(), projectId, buildType);
        task.execute(jsonData);
    }
}
