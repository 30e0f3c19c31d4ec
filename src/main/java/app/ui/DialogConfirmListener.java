/*
 * Confirm-button handler for a MessageDialog opened from a session item. It sends one request
 * about that session to the hosting PortalActivity, choosing the request by the session's visited
 * state, and then closes the dialog.
 */
package app.ui;

import android.view.View;

import app.core.Logger;
import app.main.PortalActivity;
import app.ui2.MessageDialog;

import org.json.JSONException;

class DialogConfirmListener implements View.OnClickListener {

    final MessageDialog dialog;
    final SessionItemListener host;

    DialogConfirmListener(SessionItemListener host, MessageDialog dialog) {
        this.dialog = dialog;
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        // The instanceof check also guards the cast below. Under any other host no request is
        // sent, but the dialog is still dismissed.
        if (host.owner.getHostActivity() instanceof PortalActivity) {
            try {
                // An attended session is unmarked through the module request (answered in
                // onItemClicked); otherwise an empty access code marks it (answered in onStartLoad).
                if (host.owner.visitState.visited) {
                    ((PortalActivity) host.owner.getHostActivity()).submitTemplateModule(host.owner.getTemplateId(), host.owner.getModuleId());
                }
                else {
                    ((PortalActivity) host.owner.getHostActivity()).submitAccessCode("", host.owner.getTemplateId(), host.owner.getModuleId(), false);
                }
            }
            catch (JSONException jsone) {
                // A JSONException while building the request is only logged, and the dialog still
                // closes after it.
                Logger.log(jsone.getMessage());
            }
        }
        dialog.dismiss();
    }

}
