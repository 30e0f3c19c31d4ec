/*
 * Fetches or posts a JSON object in the background and passes the reply to onObjectLoaded on the
 * main thread. Calling execute() with no argument does a GET, and passing JSONObjects posts only
 * the first one. The result is null when ResourceCache reports no connection.
 */
package app.task;

import android.os.AsyncTask;

import org.json.JSONObject;

import app.core.ResourceCache;
import app.core.AppUtils;

public abstract class JsonObjectTask extends AsyncTask<JSONObject, Void, JSONObject> {
	private String url;
	private int delayMs = 0;

	public JsonObjectTask(String url) { this.url = url; }

	/**
	 * Returns this so the call can be chained before execute.
	 */
	public JsonObjectTask setDelay(int delay) { delayMs = delay; return this; }

	protected JSONObject fetchObject(JSONObject... json)
	{
		// Only delays from 1 to 4999 ms are honoured; 0, negative values and 5000 or more mean no
		// wait.
		if (delayMs > 0 && delayMs < 5000) {
			try { Thread.sleep(delayMs); } catch (Exception ignore) {}
		}

        if (ResourceCache.connected) {
            if (json == null || json.length == 0)
                return AppUtils.fetchJson(url);
            else
                return AppUtils.postJsonObject(json[0], url);
        }
        return null;
	}
	protected void deliverResult(JSONObject result)
	{
		onObjectLoaded(result);
	}

    public abstract void onObjectLoaded(JSONObject result);

	@Override protected JSONObject doInBackground(JSONObject... json) { return fetchObject(json); }
	@Override protected void onPostExecute(JSONObject result) { deliverResult(result); }
}
