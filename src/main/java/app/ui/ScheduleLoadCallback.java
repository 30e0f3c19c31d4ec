/*
 * Hands the JSON object loaded from the given URL straight to the owning SessionListFragment2's
 * loadSessions.
 */
package app.ui;

import org.json.JSONObject;

import app.task.JsonObjectTask;

class ScheduleLoadCallback extends JsonObjectTask {
    final SessionListFragment2 owner;

    ScheduleLoadCallback(SessionListFragment2 owner, String url) {
        super(url);
        this.owner = owner;
    }

    public void onObjectLoaded(JSONObject response) {
        this.owner.loadSessions(response);
    }
}
