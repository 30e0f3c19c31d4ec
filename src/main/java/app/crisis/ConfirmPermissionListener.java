/*
 * Handles the confirm button of the dialog that ShowInfoDialogListener builds. It closes the
 * dialog and only then moves the crisis fragment to state 2.
 */
package app.crisis;

import android.view.View;

import app.ui2.MessageDialog;

class ConfirmPermissionListener implements View.OnClickListener {
    final MessageDialog dialog;
    final ShowInfoDialogListener owner;

    ConfirmPermissionListener(ShowInfoDialogListener owner, MessageDialog dialog) {
        this.dialog = dialog;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        owner.fragment.setCrisisState(2);
    }
}
