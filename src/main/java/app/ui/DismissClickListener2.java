package app.ui;

import android.view.View;

import app.ui2.MessageDialog;

/**
 * Click listener that closes the MessageDialog it was given. The ProfileFragment it also stores is
 * not used by onClick.
 */
class DismissClickListener2 implements View.OnClickListener {

    // Member variables.
    final MessageDialog dialog;
    final ProfileFragment parent;

    DismissClickListener2(ProfileFragment parent, MessageDialog d) {
        this.dialog = d;
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
