/*
 * Loads JSON from the given URL and hands the result to the gallery. The loading state is cleared
 * before onMediaLoaded, so it ends even if that call throws.
 */
package app.map;

import org.json.JSONObject;

import app.task.JsonObjectTask;

class SettingsResponseHandler extends JsonObjectTask {

    final GalleryFragment owner;

    SettingsResponseHandler(GalleryFragment o, String url) {
        super(url);
        owner = o;
    }

    @Override
    public void onObjectLoaded(JSONObject res) {
        owner.setLoading(false);
        owner.onMediaLoaded(res);
    }
}
