/*
 * Hands a loaded JSON object to a VotingFragment. The spinner stops first, and a null result shows
 * the offline notice. Otherwise handleVoteResponse runs, and any JSONException it throws is caught
 * and dropped.
 */
package app.map;

import org.json.JSONException;
import org.json.JSONObject;

import app.task.JsonObjectTask;

class TimelineResponseHandler extends JsonObjectTask {
    final VotingFragment fragment;

    TimelineResponseHandler(VotingFragment fragment, String url) {
        super(url);
        this.fragment = fragment;
    }

    @Override
    public void onObjectLoaded(JSONObject view) {
        fragment.stopSpinner();
        if (view == null) {
            fragment.showOfflineNotice();
        } else {
            try {
                fragment.handleVoteResponse(view);

            } catch (JSONException e) {
            }
        }
    }
}
