/*
 * Deletes a contact on click. It removes the contact's two display rows, drops the stored entry
 * with the form's member ID and saves the list. It then fades the form out over 300 ms, and
 * FadeOutEndListener does the rest of the cleanup when the fade ends.
 */
package app.crisis;

import android.view.View;

import ui.riskform.RiskMemberForm;

class ItemDismissClickListener implements View.OnClickListener {
    final View first;
    final View second;
    final RiskMemberForm profile;
    final ContactImportFragment host;

    ItemDismissClickListener(ContactImportFragment host, View first, View second, RiskMemberForm profile) {
        this.first = first;
        this.second = second;
        this.profile = profile;
        this.host = host;
    }

    @Override
    public void onClick(View view) {

        host.rowBuilder.removeRow(first);
        host.rowBuilder.removeRow(second);

        host.removeContact(profile.getMemberID());
        host.saveContacts();

        profile.animate().alpha(0.0f).setDuration(300).setListener(new FadeOutEndListener(this)).start();
    }
}
