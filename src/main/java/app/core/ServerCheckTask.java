/*
 * Sends one analytics payload in the background and reports the outcome to AnalyticsTracker on the
 * main thread. doInBackground posts the first JSON object to the stats URL through
 * AppUtils.postJsonObject, and onPostExecute then deletes the stats at position or resets their
 * job id, depending on success.
 */
package app.core;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

public class ServerCheckTask extends AsyncTask<JSONObject, Void, Boolean> {

    private Context context;
    private int position;
    final AnalyticsTracker owner;

    public ServerCheckTask(AnalyticsTracker owner, Context context, int position ){
        super();
        this.owner = owner;
        this.context = context;
        this.position = position;
    }

    @Override
    protected Boolean doInBackground(JSONObject... calls) {
        return postAndCheckStatus(calls);
    }

    protected Boolean postAndCheckStatus(JSONObject... jsonObjects){
        try{
            // Only the first argument is sent. Success needs the parsed reply's "response" field
            // to equal 200; a null reply, a missing field or an empty argument list all give
            // false.
            JSONObject retdata = AppUtils.postJsonObject(jsonObjects[0],  ApiUrls.getStatAddUrl());
            if (retdata == null) {
                return false;
            }

            if(retdata.getInt("response") == 200){
                return true;
            }
        }
        catch (Exception ex){

        }
        return false;
    }

    @Override
    protected void onPostExecute(final Boolean success) {
        notifyResult(success);
    }

    protected void notifyResult(final Boolean success) {
        // A failed send puts its rows back to job id 0, so they are sent again later.
        if(success) owner.deleteStats(position);
        else owner.updateJobId(position, 0);
    }
}
