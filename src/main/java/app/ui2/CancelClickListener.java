/*
 * Confirm action for WebPopup's exit prompt: closes the prompt first, then the web popup's own
 * dialog.
 */
package app.ui2;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final MessageDialog dialog;
    final WebPopup owner;

    CancelClickListener(WebPopup owner, MessageDialog dialog) {
        this.dialog = dialog;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        owner.dialog.dismiss();
    }
}
