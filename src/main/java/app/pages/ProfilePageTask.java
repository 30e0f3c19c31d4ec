/*
 * Background request whose result goes to ProfilePageFragment after its progress bar is removed,
 * but only while the fragment is still attached.
 */
package app.pages;

import org.json.JSONObject;

import app.task.JsonObjectTask;

class ProfilePageTask extends JsonObjectTask {

    final ProfilePageFragment owner;

    ProfilePageTask(ProfilePageFragment owner, String url) {
        super(url);
        this.owner = owner;
    }

    @Override
    public void onObjectLoaded(JSONObject metadata) {

        // make sure the view has not been disposed
        if (this.owner.getActivity() == null) {
            return;
        }
        this.owner.removeProgressBar();
        this.owner.handleProfileData(metadata);
    }
}
