/*
 * Loads a list of profiles on a background thread and hands it to a subclass on the main thread.
 * Without request JSON, the token goes to AppUtils.fetchJson. Otherwise the JSON is posted with
 * AppUtils.postJsonObject. Each entry of the "profiles" array then becomes an AppInfo. A null
 * response or any JSON error produces null rather than a partial list.
 */
package app.task;

import android.os.AsyncTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.AppInfo;
import app.core.AppUtils;

public abstract class ProfilesFetchTask extends AsyncTask<Void, Void, ArrayList> {

    private String token;
    private JSONObject requestJson;

    public ProfilesFetchTask(String sessionKey, JSONObject request){
        token=sessionKey;
        requestJson = request;
    }

    protected ArrayList doInBackground(Void[] params)
    {
       return fetchProfilesInBackground(params);
    }

    protected ArrayList fetchProfilesInBackground(Void[] params) {
        JSONObject result;
        if (requestJson==null) {
            result = AppUtils.fetchJson(token);
        } else {
            result = AppUtils.postJsonObject(requestJson,token);
        }
        if (result==null) return null;

        ArrayList<AppInfo> appInfos = new ArrayList<>();
        try {
            JSONArray profileArray = result.getJSONArray("profiles");
            for (int a=0;a<profileArray.length();a++) {
                JSONObject o = profileArray.getJSONObject(a);
                AppInfo appInfo = new AppInfo();
                // Mapping: lineOne to subtitle, lineTwo to body, lineThree to url, publicProfileId
                // to title, image to label and me to enabled. A missing or mistyped key in any
                // entry discards the whole list.
                appInfo.subtitle = o.getString("lineOne");
                appInfo.body = o.getString("lineTwo");
                appInfo.url = o.getString("lineThree");
                appInfo.title = o.getString("publicProfileId");
                appInfo.label = o.getString("image");
                appInfo.enabled = o.getBoolean("me");
                appInfos.add(appInfo);
            }
        } catch (JSONException e) {
            return null;
        }
        return appInfos;
    }

    protected void onPostExecute(ArrayList result) {
        handleProfiles(result);
    }

    protected void handleProfiles(ArrayList profiles){
        onProfilesLoaded(profiles);
    }

    public abstract void onProfilesLoaded(ArrayList profiles);
}
