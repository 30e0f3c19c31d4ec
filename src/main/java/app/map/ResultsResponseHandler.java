/*
 * The URL is handed to JsonObjectTask, and the object it delivers to onObjectLoaded is forwarded
 * unchanged to the fragment.
 */
package app.map;

import org.json.JSONObject;

import app.task.JsonObjectTask;

/**
 * Passes the live session reply (InteractiveSession/Update) to VotingFragment.showResults; a
 * failed request shows nothing.
 */
class ResultsResponseHandler extends JsonObjectTask {
    final VotingFragment fragment;

    ResultsResponseHandler(VotingFragment fragment, String url) {
        super(url);
        this.fragment = fragment;
    }

    @Override
    public void onObjectLoaded(JSONObject result) {
        fragment.showResults(result);
    }
}
