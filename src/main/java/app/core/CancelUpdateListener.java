/*
 * When the dialog it is attached to is cancelled, shows the update-required error with the fatal
 * icon and a final false flag through the owner controller's callback.
 */
package app.core;

import android.content.DialogInterface;

import uk.co.zalravan.ibtm.R;

class CancelUpdateListener implements DialogInterface.OnCancelListener {
    final StatusErrorCallback owner;

    CancelUpdateListener(StatusErrorCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.owner.controller.callback.showError(this.owner.controller.context.getString(R.string.update_required), this.owner.controller.context.getString(R.string.loader_manager_app_reqired_update_msg), R.drawable.loader_icon_fatal, false);
    }
}
