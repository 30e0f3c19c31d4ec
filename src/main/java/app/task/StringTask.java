/*
 * Works like JsonObjectTask but returns the raw reply string: a GET with no argument, a POST of
 * the first JSONObject otherwise, and null when offline. The result is delivered to onStringLoaded
 * on the main thread.
 */
package app.task;

import android.os.AsyncTask;

import org.json.JSONObject;

import app.core.ResourceCache;
import app.core.AppUtils;

public abstract class StringTask extends AsyncTask<JSONObject, Void, String> {
	private String url;

	public StringTask(String url) { this.url = url; }

	protected String fetchString(JSONObject... json)
	{
        if (ResourceCache.connected) {
            if (json == null || json.length == 0)
                return AppUtils.fetchString(url);
            else
                return AppUtils.postJsonForString(json[0], url);
        }
        return null;
	}
	protected void deliverResult(String result)
	{
		onStringLoaded(result);
	}

    public abstract void onStringLoaded(String result);

	@Override protected String doInBackground(JSONObject... json) { return fetchString(json); }
	@Override protected void onPostExecute(String result) { deliverResult(result); }

}
