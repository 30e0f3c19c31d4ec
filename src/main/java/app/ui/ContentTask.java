/*
 * Handles the JSON result of a session fetch. It removes the progress bar, parses sessions when a
 * result arrived, and schedules the next refresh in both cases.
 */
package app.ui;

import org.json.JSONObject;

import app.task.JsonObjectTask;

class ContentTask extends JsonObjectTask {

    final SessionListFragmentBase fragment;

    ContentTask(SessionListFragmentBase fragment, String url) {
        super(url);
        this.fragment = fragment;
    }

    @Override
    public void onObjectLoaded(JSONObject result) {
        // Stops when the fragment has no host context, so nothing is removed, parsed or scheduled.
        if (fragment.getHostContext() == null) {
            return;
        }
        fragment.removeProgressBar();
        if (result != null) {
            fragment.parseSessions(result);
        }
        fragment.scheduleRefresh();
    }
}
