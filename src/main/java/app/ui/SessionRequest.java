/*
 * Task for the given URL, tied to a menu fragment, whose onObjectLoaded does nothing with the
 * loaded object.
 */
package app.ui;

import app.task.JsonObjectTask;

import org.json.JSONObject;

class SessionRequest extends JsonObjectTask {
    final MenuFragment owner;

    SessionRequest(MenuFragment owner, String requestUrl) {
        super(requestUrl);
        this.owner = owner;
    }

    @Override
    public void onObjectLoaded(JSONObject obj) {

    }
}
