/*
 * Handles the positive button of the dialog that DescriptionDialogListener shows. It dismisses the
 * dialog, then passes that listener's url to IntentHelper.sendEmail with the crisis fragment's
 * context3.
 */
package app.crisis;

import android.view.View;

import app.core.IntentHelper;
import app.ui2.MessageDialog;

class ConfirmDeleteListener implements View.OnClickListener {
    final MessageDialog dialog;
    final DescriptionDialogListener owner;

    ConfirmDeleteListener(DescriptionDialogListener owner, MessageDialog dialog) {
        this.dialog = dialog;
        this.owner = owner;
    }

    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
        IntentHelper.sendEmail(owner.fragment.context3, owner.url);
    }
}
