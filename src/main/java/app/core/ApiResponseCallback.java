/*
 * Handles the reply to the project configuration request for a ProjectRegistrar. A 200 reply is
 * passed whole to saveProjectConfig. A null reply or a failed parse shows a network error, and any
 * other status shows the reply's "message" text.
 */
package app.core;

import app.task.JsonObjectTask;

import org.json.JSONObject;

import uk.co.zalravan.ibtm.R;

class ApiResponseCallback extends JsonObjectTask {
    final ProjectRegistrar controller;

    ApiResponseCallback(ProjectRegistrar controller, String url) {
        super(url);
        this.controller = controller;
    }

    @Override
    public void onObjectLoaded(JSONObject response) {
        if (response == null) {
            this.controller.callback.showError("Network Error", "We were unable to reach the server.\n\nPlease check your internet connection and click to try again.", R.drawable.loader_icon_network, false);
        } else {
            try {
                int code = response.getInt("response");
                if (code == 200) {
                    this.controller.saveProjectConfig(response);
                } else if (code == 500) {
                    // Throwing sends a server 500 into the catch below, so it shares the "(500)"
                    // network error with malformed replies. An Exception thrown by
                    // saveProjectConfig also ends up in that catch.
                    throw new Exception();
                } else {
                    this.controller.callback.showError(this.controller.context.getString(R.string.error), response.getString("message"), R.drawable.loader_icon_code, false);
                }
            } catch (Exception e) {
                this.controller.callback.showError("Network Error", "We were unable to reach the server.\n\nPlease check your internet connection and click to try again. (500)", R.drawable.blank_thumbnail, false);
            }
        }
    }
}
