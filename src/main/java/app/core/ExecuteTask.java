/*
 * Copies a named asset on a background thread and hands the boolean outcome to the subclass's
 * onResult on the UI thread. When value is null or empty, the asset goes to the cache through
 * copyAssetToCache; otherwise value is the target path given to copyAssetToPath.
 */
package app.core;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

public abstract class ExecuteTask extends AsyncTask <Void, Void, Boolean> {
    Context context;
    String name;
    String value;

    public ExecuteTask(Context context, String name, String value) {
        this.context = context;
        this.name = name;
        this.value = value;
    }

    @Override
    protected Boolean doInBackground(Void... args) {
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        if(TextUtils.isEmpty(value)) {
            return AppUtils.copyAssetToCache(context, name);
        } else {
            return AppUtils.copyAssetToPath(context, name, value);
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onResult(result);
    }

    public abstract void onResult(boolean result);
}
