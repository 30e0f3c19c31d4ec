/*
 * OK-button handler for the session reminder message: it leaves a Bugsnag breadcrumb, closes the
 * dialog and then tells the portal activity that the stored menu item at the stored position was
 * chosen.
 */
package app.main;

import android.view.View;

import app.ui2.MessageDialog;

class SessionReminderClickListener implements View.OnClickListener {

    final int menuId;
    final int position;
    final MessageDialog dialog;

    final PortalActivity activity;

    SessionReminderClickListener(PortalActivity activity,
                                 MessageDialog dialog,
                                 int menuId,
                                 int position) {
        this.dialog = dialog;
        this.menuId = menuId;
        this.position = position;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        //close the large message.
        com.bugsnag.android.Bugsnag.leaveBreadcrumb("Session Reminder'OK' button clicked. ");
        // The dialog is closed before the menu selection is reported.
        dialog.dismiss();

        //now notify that a button has been pressed.
        activity.notifyMenuSelection(menuId, position);
    }
}
