/*
 * Handles the positive button of the remove-member dialog that ContactClickListener builds. It
 * closes that dialog, then has the owning listener's fragment remove the row it was built for.
 */
package app.crisis;

import android.view.View;

import app.ui2.MessageDialog;

class ConfirmAddListener implements View.OnClickListener {
    final MessageDialog dialog;
    final ContactClickListener owner;

    ConfirmAddListener(ContactClickListener owner, MessageDialog dialog) {
        this.dialog = dialog;
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
        owner.owner.fragment.removeMember(owner.row);
    }
}
