/*
 * Dialog button listener that just dismisses its MessageDialog, without calling anything on the
 * ProfileFragment it holds.
 */
package app.ui;

import android.view.View;

import app.ui2.MessageDialog;

class DismissClickListener implements View.OnClickListener {
    final MessageDialog dialog;
    final ProfileFragment owner;

    DismissClickListener(ProfileFragment owner, MessageDialog messageDialog) {
        this.dialog = messageDialog;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
