/*
 * Cancel-button handler for a session MessageDialog that closes the dialog without sending any
 * request.
 */
package app.ui;

import android.view.View;

import app.ui2.MessageDialog;

class DialogDismissListener2 implements View.OnClickListener {

    final MessageDialog dialog;
    final SessionItemListener host;

    DialogDismissListener2(SessionItemListener host, MessageDialog dialog) {
        this.dialog = dialog;
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }

}
