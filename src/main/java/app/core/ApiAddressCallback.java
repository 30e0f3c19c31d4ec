/*
 * Handles the reply to a request for the project's API address and passes the result back to the
 * ProjectRegistrar that made the request. A null reply or a failed parse shows a network error
 * through the registrar's callback. Status 200 registers the device with the address in the reply,
 * and 201 registers it with the default host. Any other status shows the server's message.
 */
package app.core;

import app.task.JsonObjectTask;

import org.json.JSONObject;

import uk.co.zalravan.ibtm.R;

class ApiAddressCallback extends JsonObjectTask {
    final ProjectRegistrar controller;
    final int mode;
    final String projectId;

    ApiAddressCallback(ProjectRegistrar controller, String url, String projectId, int setupMode) {
        super(url);
        this.projectId = projectId;
        this.mode = setupMode;
        this.controller = controller;
    }

    @Override
    public void onObjectLoaded(JSONObject response) {
        if (response == null) {
            this.controller.callback.showError("Network Error", "We were unable to reach the server.\n\nPlease check your internet connection and click to try again.", R.drawable.loader_icon_network, false);
            return;
        }
        try {
            // If the "response" key is missing or is not an integer, a JSONException is thrown and
            // caught below, which shows the "(500)" network error.
            int code = response.getInt("response");
            if (code == 200) {
                this.controller.registerDevice(this.projectId, this.mode, response.getString("apiAddress"));
            } else if (code == 201) {
                // No dedicated address; use the default API host
                this.controller.registerDevice(this.projectId, this.mode, ApiUrls.getDefaultApiUrl());
            } else if (code == 500) {
                // Throwing here reuses the catch block, so a server 500 shows the same "(500)"
                // network error as a malformed reply.
                throw new Exception();
            } else {
                this.controller.callback.showError(this.controller.context.getString(R.string.error), response.getString("message"), R.drawable.loader_icon_code, false);
            }
        } catch (Exception e) {
            this.controller.callback.showError("Network Error", "We were unable to reach the server.\n\nPlease check your internet connection and click to try again. (500)", R.drawable.blank_thumbnail, false);
        }
    }
}
