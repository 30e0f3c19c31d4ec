/*
 * Fetches a JSON array from a fixed URL in the background and delivers it to onArrayLoaded on the
 * main thread. The result is null when ResourceCache reports no connection or when the fetch
 * itself returns null.
 */
package app.task;

import android.os.AsyncTask;

import org.json.JSONArray;

import app.core.ResourceCache;
import app.core.AppUtils;

public abstract class JsonArrayTask extends AsyncTask<Void, Void, JSONArray> {
	private String url;
    /**
     * When true, the fetch is padded so that it takes at least 350 ms.
     */
    private boolean enforceMinTime = false;

	public JsonArrayTask(String url) {
        this.url = url;
    }

    public JsonArrayTask(String url, boolean enforceMinTime) {
        this.url = url;
        this.enforceMinTime = enforceMinTime;
    }

    protected JSONArray fetchArray(Void... params)
	{
        if (ResourceCache.connected) {
            if (enforceMinTime) {
                long t0 = System.currentTimeMillis();
                JSONArray resultSet = AppUtils.fetchJsonArray(url);
                long t1 = System.currentTimeMillis();
                long duration = t1-t0;
                // For example, a 120 ms fetch sleeps for 230 ms, and a fetch of 350 ms or more
                // returns at once; an interrupt ends the wait early.
                if (duration < 350)
                    try { Thread.sleep(350 - duration); } catch (InterruptedException e) {}
                return resultSet;
            }
            return AppUtils.fetchJsonArray(url);
        }
		return null;
	}
	protected void deliverResult(JSONArray result)
	{
		onArrayLoaded(result);
	}

    public abstract void onArrayLoaded(JSONArray result);

    @Override protected JSONArray doInBackground(Void... params) { return fetchArray(params); }
	@Override protected void onPostExecute(JSONArray result) { deliverResult(result); }
}
