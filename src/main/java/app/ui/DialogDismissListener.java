/*
 * Button handler for a MenuFragment dialog: it dismisses the dialog, then calls the screen's
 * logOut.
 */
package app.ui;

import android.view.View;

import app.ui2.MessageDialog;

class DialogDismissListener implements View.OnClickListener
{
    final MessageDialog dialog;
    final MenuFragment screen;

    DialogDismissListener(final MenuFragment screen, final MessageDialog dialog) {
        this.dialog = dialog;
        this.screen = screen;
    }

    @Override
    public void onClick(final View view) {
        this.dialog.dismiss();
        this.screen.logOut();
    }
}
