/*
 * Loads a profile JSON object from the given URL for a profile fragment. When the object arrives,
 * it clears the progress bar and, for non-null JSON, stores it and binds the meeting button.
 */
package app.ui;

import org.json.JSONObject;

import app.task.JsonObjectTask;

class ProfileLoadCallback2 extends JsonObjectTask {
    final ProfileFragment owner;

    ProfileLoadCallback2(ProfileFragment owner, String url) {
        super(url);
        this.owner = owner;
    }

    @Override
    public void onObjectLoaded(JSONObject json) {

        // skip when no longer attached
        if (owner.getActivity() == null) {
            return;
        }

        // handle loaded json
        owner.removeProgressBar();
        if (json != null) {
            owner.profileJson = json;
            owner.bindMeetingButton();
        }
    }
}
