/*
 * Passes a loaded JSON object to a VotingFragment. The spinner stops, a null result shows the
 * offline notice, and otherwise handleAnswerResponse runs, with any JSONException from it dropped.
 */
package app.map;

import org.json.JSONException;
import org.json.JSONObject;

import app.task.JsonObjectTask;

class ProfileResponseHandler extends JsonObjectTask {
	final VotingFragment fragment;

	 ProfileResponseHandler(VotingFragment fragment, String url) {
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
				fragment.handleAnswerResponse(view);

			} catch (JSONException e) {}
		}
	}
}
