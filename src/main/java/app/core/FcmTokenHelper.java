/*
 * Fetches the Firebase Cloud Messaging registration token asynchronously, keeps the latest one in
 * a static field, and hands it to PushTokenRegisterTask on the shared AsyncTask thread pool.
 * syncWithServer starts PushTokenUnregisterTask the same way. fetchToken only starts the request,
 * so getToken returns a new token only after onTokenComplete has run.
 */
package app.core;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;

import com.google.android.gms.tasks.Task;

public abstract class FcmTokenHelper
{
    public static String status = "1";
    private static String token = "";

    public static void fetchToken(final Context context)
    {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> FcmTokenHelper.onTokenComplete(context, task));
    }

    public static String getToken()
    {
        return token;
    }

    private static void onTokenComplete(Context context, Task task)
    {
        // On failure the stored token is left unchanged and no registration is attempted.
        if(!task.isSuccessful())
        {
            // Token fetch failed.
            Log.w("EVENTAPP", "Fetching FCM registration token failed", task.getException());
            return;
        }

        token = (String) task.getResult();
        registerToken(context, token);
    }

    public static void registerToken(Context context, String token)
    {
        PushTokenRegisterTask task = new PushTokenRegisterTask(context, token);

        // THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of queueing
        // behind them on the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    public static void syncWithServer(Context context)
    {
        PushTokenUnregisterTask task = new PushTokenUnregisterTask(context);

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }
}
