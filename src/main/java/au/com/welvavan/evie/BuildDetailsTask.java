/*
 * Hands the fetched JSON to loader.onBuildDetails only when its "response" is 200. Any other
 * reply, including a null result, hands null instead.
 */
package au.com.welvavan.evie;

import org.json.JSONObject;

import app.task.JsonObjectTask;

/**
 * Fetches the build's portal design (Build/Details) for the Loader's selector.
 */
class BuildDetailsTask extends JsonObjectTask {
    final Loader loader;

    BuildDetailsTask(Loader loader, String url) {
        super(url);
        this.loader = loader;
    }

    @Override
    public void onObjectLoaded(JSONObject result) {
        // Without a 200 the selector keeps the images of its layout.
        if (result != null && result.optInt("response") == 200) {
            loader.onBuildDetails(result);
        } else {
            loader.onBuildDetails(null);
        }
    }
}
