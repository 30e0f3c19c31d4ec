/*
 * Handles a reload request's JSON reply. After refreshing the activity it reads "response" and
 * "message", with 0 meaning no usable reply. When showResult is set, the outcome is shown as a
 * large message: a tick for 200, a server-down label for 0, and the server's message otherwise.
 * When it is not set, each visible ModuleFragment gets onStartLoad with the response code.
 */
package app.main;

import java.util.List;

import org.json.JSONObject;

import app.core.Logger;
import app.core.ResourceCache;
import app.task.JsonObjectTask;
import uk.co.zalravan.ibtm.R;

class ReloadResponseHandler extends JsonObjectTask {

    final boolean showResult;
    final PortalActivity activity;

    ReloadResponseHandler(PortalActivity context,
                          String reqUrl,
                          boolean showResult) {

        super(reqUrl);
        this.showResult = showResult;
        this.activity = context;
    }

    @Override
    public void onObjectLoaded(JSONObject data) {

        activity.refresh();

        int response = 0;
        String message = "";
        try {

            // Throwing here sends a null reply into the same catch as a malformed one.
            if (data == null) {
                throw new Exception();
            }

            response = data.getInt("response");
            message = data.getString("message");
        } catch (Exception ex) {
            // Any failure, even a missing message after a valid code, sets the code back to 0, so
            // such a reply is treated as no reply.
            response = 0;
        }

        ResourceCache resources = ResourceCache.getInstance(activity);

        if (showResult) {

            if (response == 200) {

                activity.showLargeMessage(
                        resources.getLabel(Logger.RESULTI),
                        message,
                        R.drawable.loader_icon_tick,
                        false
                );

            } else if (response == 0) {
                activity.showLargeMessage(
                        resources.getLabel(Logger.ERRORI),
                        resources.getLabel(Logger.GENERAL_SERVER_DOWN),
                        R.drawable.loader_icon_cross,
                        false
                );
            } else {
                // Other codes, for example 500, show the server's own message with a cross.
                activity.showLargeMessage(
                        resources.getLabel(Logger.ERRORI),
                        message,
                        R.drawable.loader_icon_cross,
                        false
                );
            }

        } else {

            // The list is cast unchecked; null, hidden and non-module fragments are skipped, so
            // only visible module screens hear the result.
            for (androidx.fragment.app.Fragment page : (List<androidx.fragment.app.Fragment>) activity.getSupportFragmentManager().getFragments()) {
                if (page == null || !page.isVisible() || !(page instanceof ModuleFragment)) {
                    continue;
                }

                ModuleFragment f = (ModuleFragment)page;

                // The code passed on is 0 when the reply was unusable.
                f.onStartLoad(response);
            }
        }
    }
}
