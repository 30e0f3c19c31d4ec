/*
 * Dismisses the given message dialog and then logs out to the loader through the owner's activity,
 * which must be a PortalActivity for the cast to succeed.
 */
package app.ui;

import android.view.View;

import app.main.PortalActivity;
import app.ui2.MessageDialog;

class DismissDialogListener implements View.OnClickListener {
    final MessageDialog dialog;
    final SessionListFragment2 owner;

    DismissDialogListener(SessionListFragment2 owner, MessageDialog dialog) {
        this.dialog = dialog;
        this.owner = owner;
    }

    public void onClick(View  v) {
        this.dialog.dismiss();
        ((PortalActivity)this.owner.getActivity()).logoutToLoader(null);
    }
}
