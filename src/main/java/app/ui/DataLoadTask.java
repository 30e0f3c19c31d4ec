/*
 * Forwards the fetched JSON result unchanged to SessionListFragment.loadSessions, with no host or
 * null check of its own.
 */
package app.ui;

import app.task.JsonObjectTask;

import org.json.JSONObject;

class DataLoadTask extends JsonObjectTask {

    final SessionListFragment page;

    DataLoadTask(SessionListFragment fragment, String url) {
        super(url);
        page = fragment;
    }

    @Override
    public void onObjectLoaded(JSONObject result) {
        page.loadSessions(result);
    }
}
