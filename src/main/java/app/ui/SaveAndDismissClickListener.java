/*
 * Dialog button listener that calls the owning ProfileFragment's unblockUser, then dismisses the
 * MessageDialog. It mirrors DismissAfterClickListener, which calls blockUser instead.
 */
package app.ui;

import android.view.View;

import app.ui2.MessageDialog;

class SaveAndDismissClickListener implements View.OnClickListener {
    final MessageDialog dialog;
    final ProfileFragment owner;

    SaveAndDismissClickListener(ProfileFragment owner, MessageDialog messageDialog) {
        this.dialog = messageDialog;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.unblockUser();
        dialog.dismiss();
    }
}
