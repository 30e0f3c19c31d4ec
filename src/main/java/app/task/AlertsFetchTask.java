/*
 * Runs an alerts request off the main thread and hands the result to a subclass. onPreExecute
 * stores the value that later goes as the second argument to AppUtils.postJsonObject.
 * doInBackground posts the request JSON built by ResourceCache and returns the "items" array, an
 * empty array when "count" is below 1, or null on any exception. On the main thread, handleAlerts
 * records per-project preferences for a non-null result and then calls onAlertsLoaded.
 */
package app.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.ApiUrls;
import app.core.AppUtils;
import app.core.ResourceCache;

public abstract class AlertsFetchTask extends AsyncTask<Void, Void, JSONArray> {

    private String sessionKey;
    private Context context;

    public AlertsFetchTask(Context ctx){
        context=ctx;
    }

    protected JSONArray doInBackground(Void[] params)
    {
       return fetchAlertsInBackground(params);
    }

    protected JSONArray fetchAlertsInBackground(Void[] params){
        try {
            long now = System.currentTimeMillis();
            // sessionKey is set only in onPreExecute, so this relies on AsyncTask running
            // onPreExecute before doInBackground.
            JSONObject result = AppUtils.postJsonObject(ResourceCache.buildRequestJson(context),sessionKey);
            int itemcount = result.getInt("count");
            if (itemcount < 1) return new JSONArray();
            JSONArray alerts = result.getJSONArray("items");
            long then = System.currentTimeMillis();
            long timediff = then-now;
            // Example: a request that took 120 ms sleeps a further 230 ms, while one that took 400
            // ms returns at once.
            if (timediff<350) {
                // Take at least 350 ms in total
                Thread.sleep(350-timediff);
            }
            return alerts;

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    protected void onPreExecute() {

        ResourceCache cache = ResourceCache.getInstance(context);

        sessionKey = ApiUrls.getNotificationLegacyUrl();

    }


    protected void onPostExecute(JSONArray result) {
        handleAlerts(result);
    }

    protected void handleAlerts(JSONArray alerts){
        if (alerts!=null) {
            // Success
            AppUtils.putBooleanPref(context, "KEY_NEW_ALERTS"+ ResourceCache.getInstance(context).projectId, false);
            // Work out what the latest is
            int latest = 0;
            try{
                // If any entry lacks an integer notificationid, the JSONException leaves the loop
                // before the preference write, so no latest id is stored.
                for (int i = 0; i < alerts.length(); ++i) {
                    JSONObject alert = alerts.getJSONObject(i);
                    int alertid = alert.getInt("notificationid");
                    if (alertid > latest) latest = alertid;
                }
                // Example: ids 3, 9 and 5 store 9. An empty array leaves latest at 0, so nothing
                // is written.
                if (latest>0) {
                    AppUtils.putIntPref(context, "KEY_LATEST_ALERT"+ ResourceCache.getInstance(context).projectId, latest);
                }
            } catch (JSONException jsonerror){
                Log.i("APPLOG", "CANT SET LATEST: "+jsonerror.getMessage());
            }
        }
        // Runs on both success and failure, so subclasses must handle null, which marks a failed
        // fetch.
        onAlertsLoaded(alerts);
    }

    public abstract void onAlertsLoaded(JSONArray alerts);
}
