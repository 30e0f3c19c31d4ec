/*
 * Request task for a vote submission that passes the loaded JSON object to
 * VoteView.handleResponse.
 */
package app.interactive;

import app.task.JsonObjectTask;

import org.json.JSONObject;

class VoteResponseCallback extends JsonObjectTask {
    final VoteView owner;

    VoteResponseCallback(VoteView voteView, String url) {
        super(url);
        owner = voteView;
    }

    @Override
    public void onObjectLoaded(JSONObject response) {
        owner.handleResponse(response);
    }
}
