/*
 * Bridges a JSON download to the shared FentelinData and reports each load's outcome once through
 * MapDataCallback.
 */
package app.fentelin;

import android.content.Context;

import org.json.JSONObject;

import app.task.JsonObjectTask;

/**
 * Downloads fentelin JSON, replaces the shared FentelinData instance with density 1, and
 * reports success to the callback.
 */
class MapDownloadTask extends JsonObjectTask {

    final MapDataCallback callback;
    final Context context;

    MapDownloadTask (String url, MapDataCallback callback, Context context) {
        super(url);
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onObjectLoaded (JSONObject data) {

        // A failed load arrives as null data; it reports false and leaves the current shared
        // instance as it was.
        if (data == null) {
            callback.onDataLoaded(false);
            return;
        }

        try {
            // If construction throws, the assignment never happens, so the previous instance stays
            // and false is reported.
            FentelinData.instance = new FentelinData(context, data, 1);
        }
        catch (Exception ex) {
            callback.onDataLoaded(false);
            return;
        }

        callback.onDataLoaded(FentelinData.instance != null);
    }

}
