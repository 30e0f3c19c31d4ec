/*
 * Click handler for a button inside a MessageDialog that closes that dialog and takes no other
 * action on the click.
 */
package app.map;

import android.view.View;

import app.ui2.MessageDialog;

class DismissDialogListener implements View.OnClickListener {

    final MessageDialog dialog;
    final ModuleFragment owner;

    DismissDialogListener(ModuleFragment owner, MessageDialog dialog) {
        this.dialog = dialog;
        this.owner = owner;
    }

    @Override
    public void onClick(View source) {
        dialog.dismiss();
    }
}
