/*
 * Thin JSON task that forwards whatever the request loads, null included, straight to the
 * fragment's handleResponse, with no parsing or checks of its own.
 */
package app.main;

import org.json.JSONObject;

import app.task.JsonObjectTask;

class ResponseDataHandler extends JsonObjectTask {

    final ModuleFragment fragment;

    ResponseDataHandler(ModuleFragment containerFragment,
                        String requestUrl) {
        super(requestUrl);
        this.fragment = containerFragment;
    }

    @Override
    public void onObjectLoaded(JSONObject objJson) {

        //hand the response to the fragment for further handling.
        fragment.handleResponse(objJson);

    }
}
