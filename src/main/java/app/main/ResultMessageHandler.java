/*
 * Shows the outcome of an API call as a large message after refreshing the activity: a tick with
 * the server's message for 200, a cross with it for any other code, and labels 301 and 54 from the
 * resource cache when the reply is missing or has no "response".
 */
package app.main;

import org.json.JSONObject;

import app.core.ResourceCache;
import app.task.JsonObjectTask;
import uk.co.zalravan.ibtm.R;

class ResultMessageHandler extends JsonObjectTask {

    final PortalActivity activity;

    ResultMessageHandler(PortalActivity context, String apiUrl) {
        super(apiUrl);

        this.activity = context;
    }

    @Override
    public void onObjectLoaded(JSONObject objJson) {

        activity.refresh();

        // has() only checks that the key exists, so a non-integer value still makes getInt throw.
        if (objJson != null && objJson.has("response")) {
            try {
                int response = objJson.getInt("response");
                // If "message" is missing, getString throws and the empty catch shows nothing at
                // all.
                if (response == 200) {
                    activity.showLargeMessage(
                            "Success",
                            objJson.getString("message"),
                            R.drawable.loader_icon_tick,
                            false);
                } else {
                    activity.showLargeMessage("Error", objJson.getString("message"), R.drawable.loader_icon_cross, false);
                }
            } catch (Exception ex) {

            }
        } else {
            activity.showLargeMessage(
                    ResourceCache.getInstance(activity).getLabel(301),
                    ResourceCache.getInstance(activity).getLabel(54),
                    R.drawable.loader_icon_cross,
                    false
            );
        }
    }
}
