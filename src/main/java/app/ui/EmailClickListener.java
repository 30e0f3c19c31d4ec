/*
 * On click, takes the "email" value from the profile fragment's loaded JSON and hands it to
 * IntentHelper to send an email; if the key is missing, nothing happens.
 */
package app.ui;

import android.view.View;

import org.json.JSONException;

import app.core.IntentHelper;

class EmailClickListener implements View.OnClickListener {
    final ProfileFragment owner;

    EmailClickListener(ProfileFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        try {
            IntentHelper.sendEmail(owner.getContext(), owner.profileJson.getString("email"));
        } catch (JSONException e) {
        }
    }
}
