/*
 * JSON task for a session fragment that passes whatever object it loads, null included, to
 * owner.handleResponse.
 */
package app.ui;

import org.json.JSONObject;

import app.task.JsonObjectTask;

class SessionsCallback extends JsonObjectTask {
    final SessionFragment owner;

    SessionsCallback(SessionFragment owner, String url) {
        super(url);
        this.owner = owner;
    }

    @Override
    public void onObjectLoaded(JSONObject data) {
        owner.handleResponse(data);
    }
}
