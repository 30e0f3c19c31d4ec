/*
 * Dismisses the message dialog it was built with whenever the view it is attached to is clicked.
 */
package app.ui;

import android.view.View;

import app.ui2.MessageDialog;

class DialogDismissListener3 implements View.OnClickListener {
    final MessageDialog dialog;
    final SessionFragment owner;

    DialogDismissListener3(SessionFragment owner, MessageDialog dialog) {
        this.dialog = dialog;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
