/*
 * Background task that posts the common request JSON plus the device type to the notification
 * unregister endpoint. It logs a null reply, a response code other than 200 or a JSON error, and
 * otherwise does nothing more.
 */
package app.core;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class PushTokenUnregisterTask extends AsyncTask {
    final Context context;

    PushTokenUnregisterTask(Context context) {
        this.context = context;
    }

    protected Void unregisterPushToken(Void... params)
    {
        try
        {
            JSONObject request = ResourceCache.buildRequestJson(context);
            request.put("deviceType", PushDeviceInfo.deviceType);

            // Nothing is stored locally on success; the reply is only checked for logging.
            JSONObject reply = AppUtils.postJsonObject(request, ApiUrls.getNotificationUnregisterUrl());
            if (reply == null)
            {
                Log.e("EVENTAPP", "Failed to unregister push token - null response");
            }
            else if (reply.getInt("response") != 200)
            {
                Log.e("EVENTAPP", "Failed to unregister push token - bad response: " + reply.toString());
            }
        }
        catch (JSONException e)
        {
            Log.e("EVENTAPP", "Failed to unregister push token - json exception", e);
        }
        return null;
    }

    @Override
    protected Object doInBackground(Object[] arg) {
        return unregisterPushToken();
    }
}
