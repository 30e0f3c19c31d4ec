/*
 * On click, reads "contactNumber" from the profile fragment's loaded JSON and asks IntentHelper to
 * show a confirm dialog for that number.
 */
package app.ui;

import android.view.View;

import org.json.JSONException;

import app.core.IntentHelper;

class CallClickListener implements View.OnClickListener {
    final ProfileFragment owner;

    CallClickListener(ProfileFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        try {
            // If the key is missing, getString throws and the click does nothing.
            IntentHelper.showConfirmDialog(owner.getActivity(), owner.profileJson.getString("contactNumber"));
        } catch (JSONException e) {
        }
    }
}
