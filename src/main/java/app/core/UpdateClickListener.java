/*
 * On click, opens the stored url through IntentHelper.openFile, then dismisses the dialog. It then
 * shows the same update-required fatal error that CancelUpdateListener shows, so the error appears
 * whether the dialog is confirmed or cancelled.
 */
package app.core;

import android.view.View;

import app.ui2.MessageDialog;

import uk.co.zalravan.ibtm.R;

class UpdateClickListener implements View.OnClickListener {
    final String url;
    final MessageDialog dialog;
    final StatusErrorCallback owner;

    UpdateClickListener(StatusErrorCallback owner, String url, MessageDialog dialog) {
        this.url = url;
        this.dialog = dialog;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        IntentHelper.openFile(this.owner.controller.context, this.url);
        this.dialog.dismiss();
        this.owner.controller.callback.showError(this.owner.controller.context.getString(R.string.update_required), this.owner.controller.context.getString(R.string.loader_manager_app_reqired_update_msg), R.drawable.loader_icon_fatal, false);
    }
}
