/*
 * Background task that posts a search query, wrapped in the base request JSON, to the search
 * endpoint. It passes the returned "statuses" array to onStatusesLoaded, which AsyncTask runs on
 * the main thread. fetchStatuses returns null for a null or empty query, an empty result or any
 * thrown exception, so subclasses get null in each of those cases.
 */
package app.core;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class JsonArrayCallback extends AsyncTask {
    String query;
    Context context;

    public JsonArrayCallback(Context context, String query) {
        this.query = query;
        this.context = context;
    }

    protected JSONArray fetchStatuses(Void... params) {
        try {
            String query = this.query;
            if ((query != null) && (query.length() != 0)) {
                JSONObject request = ResourceCache.buildRequestJson(this.context);
                request.put("query", this.query);
                JSONArray statuses = AppUtils.postJsonObject(request, ApiUrls.getTwitterSearchUrl()).getJSONArray("statuses");
                if (statuses.length() == 0) {
                    return null;
                }
                return statuses;
            }
        }
        catch (Exception e) {
        }
        return null;
    }

    protected void deliverResult(JSONArray statuses) {
        this.onStatusesLoaded(statuses);
    }

    public abstract void onStatusesLoaded(JSONArray statuses);

    @Override
    protected Object doInBackground(Object[] params) {
        // The task's params are ignored; the query always comes from the constructor.
        return this.fetchStatuses(((Void[]) null));
    }

    @Override
    protected void onPostExecute(Object result) {
        this.deliverResult(((JSONArray) result));
    }
}
