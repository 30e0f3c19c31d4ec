/*
 * Saves a contact's edited form. If the name or phone input is empty, it asks the host for an
 * error and leaves the form open. Otherwise it copies both inputs into the row's text views,
 * writes them into each stored JSON entry whose uuid matches the form's member ID, and saves the
 * list. It then hides the form and shows the row and its container again.
 */
package app.crisis;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONObject;

import ui.riskform.RiskMemberForm;

class FormValidateClickListener implements View.OnClickListener {
    final RiskMemberForm profile;
    final RelativeLayout layout;
    final TextView nameView;
    final TextView phoneView;
    final View view;
    final ContactImportFragment host;

    FormValidateClickListener(ContactImportFragment host, RiskMemberForm profile, RelativeLayout layout, TextView nameView, TextView phoneView, View view) {
        this.profile = profile;
        this.layout = layout;
        this.nameView = nameView;
        this.phoneView = phoneView;
        this.view = view;
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        if (TextUtils.isEmpty(profile.nameInput.getText().toString()) ||
                TextUtils.isEmpty(profile.phoneInput.getText().toString())
        ) {
            // Show an error if user attempted to save an empty contact.
            host.showPermissionError();
        } else {
            // The row's container is captured here so it can be made visible again once the form
            // is hidden.
            ViewParent rowParent = layout.getParent();
            try {
                nameView.setText(profile.nameInput.getText());
                phoneView.setText(profile.phoneInput.getText());
                // The stored entry with the form's UUID takes the new values, as adding and
                // deleting store theirs.
                for (int i = 0; i < host.storedContacts.length(); i++) {
                    JSONObject contact = host.storedContacts.getJSONObject(i);
                    // Every entry whose uuid equals the member ID is updated, not just the first;
                    // an entry without a "uuid" makes get throw, and saving and the visibility
                    // changes are then skipped.
                    if (contact.get("uuid").equals(profile.getMemberID()))
                        contact.put("name", nameView.getText().toString()).put("phone", phoneView.getText().toString());
                }
                host.saveContacts();

                profile.setVisibility(View.GONE);              // remove editable form
                ((View) rowParent).setVisibility(View.VISIBLE);
                this.view.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
        }
    }
}
