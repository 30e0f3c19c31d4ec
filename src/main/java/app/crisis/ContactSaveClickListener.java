/*
 * Turns a read-only contact row into its editable form when clicked. It hides the clicked view's
 * parent and the row, and copies the displayed name and phone into the form. It then fades the
 * form in over 300 ms.
 */
package app.crisis;

import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import ui.riskform.RiskMemberForm;

class ContactSaveClickListener implements View.OnClickListener {
    final View row;
    final RiskMemberForm profileView;
    final TextView nameField;
    final TextView phoneField;
    final ContactImportFragment host;

    ContactSaveClickListener(ContactImportFragment host, View row, RiskMemberForm profileView, TextView nameField, TextView phoneField) {
        this.row = row;
        this.profileView = profileView;
        this.nameField = nameField;
        this.phoneField = phoneField;
        this.host = host;
    }

    @Override
    public void onClick(View view) {

        ViewParent rowParent = view.getParent();
        try {
            ((View) rowParent).setVisibility(View.GONE);
            row.setVisibility(View.GONE);
            profileView.setName(nameField.getText().toString());
            profileView.setPhone(phoneField.getText().toString());
            // Alpha goes to 0 before the form becomes visible, so it starts the fade transparent
            // instead of appearing at full opacity first.
            profileView.setAlpha(0.0f);
            profileView.setVisibility(View.VISIBLE);               // show profile form

            profileView.animate().alpha(1.0f).setDuration(300).start();
        } catch (Exception e) {
        }
    }
}
