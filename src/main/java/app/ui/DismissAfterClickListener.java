/*
 * Dialog button listener that calls the owning ProfileFragment's blockUser, then dismisses the
 * MessageDialog, so the dialog closes only after that call returns.
 */
package app.ui;

import android.view.View;

import app.ui2.MessageDialog;

class DismissAfterClickListener implements View.OnClickListener {
    final MessageDialog dialog;
    final ProfileFragment owner;

    DismissAfterClickListener(ProfileFragment owner, MessageDialog messageDialog) {
        this.dialog = messageDialog;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.blockUser();
        dialog.dismiss();
    }
}
