/*
 * Task callback for a feedback id: when its JSON object loads, it removes the host screen's
 * progress bar and passes the object to the host.
 */
package app.ui;

import app.task.JsonObjectTask;

import org.json.JSONObject;

class JsonResponseCallback extends JsonObjectTask {

    final FeedbackScreen host;

    JsonResponseCallback(FeedbackScreen host, String feedbackId) {
        super(feedbackId);
        this.host = host;
    }

    @Override
    public void onObjectLoaded(JSONObject json) {
        // Stops here if the host has no root view, so no views are touched.
        if (host.rootView == null) {
            return;
        }
        host.removeProgressBar();

        host.handleFeedbackResponse(json);
    }
}
