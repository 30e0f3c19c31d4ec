/*
 * Background task that adds the push id and device type to the common request JSON and posts it to
 * the notification registration endpoint. Only a reply whose response field is 200 counts as
 * success; then FcmTokenHelper.status is stored in a preference. A null reply, another code or a
 * JSON error is only logged.
 */
package app.core;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class PushTokenRegisterTask extends AsyncTask {
    final Context context;
    final String pushId;

    PushTokenRegisterTask(Context context, String pushId) {
        this.context = context;
        this.pushId = pushId;
    }

    protected Void registerPushToken(Void... params)
    {
        try
        {
            JSONObject request = ResourceCache.buildRequestJson(context);
            request.put("pushId", pushId);
            request.put("deviceType", PushDeviceInfo.deviceType);

            JSONObject reply = AppUtils.postJsonObject(request, ApiUrls.getNotificationRegisterUrl());
            if (reply == null)
            {
                Log.e("EVENTAPP", "Failed to register push token - null response");
            }
            else if (reply.getInt("response") != 200)
            {
                Log.e("EVENTAPP", "Failed to register push token - bad response: " + reply.toString());
            }
            else
            {
                // The key is per project; for example, project id ab gives KEY_GCM_REG_ab.
                AppUtils.putStringPref(context, "KEY_GCM_REG_" + ResourceCache.getInstance(context).projectId, FcmTokenHelper.status);
            }
        }
        catch (JSONException e)
        {
            Log.e("EVENTAPP", "Failed to register push token - json exception", e);
        }
        catch (NullPointerException e) {
            Log.e("EVENTAPP", "Failed to register push notification - build not registered yet");
        }

        return null;
    }

    @Override
    protected Object doInBackground(Object[] arg) {
        // Runs on the worker thread; the arguments are ignored and the result is always null.
        return registerPushToken();
    }
}
