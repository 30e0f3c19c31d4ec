/*
 * Whatever closes the popup, this passes owner.finished to owner.onFinished, so the owner learns
 * whether the page finished.
 */
package app.ui2;

import android.content.DialogInterface;

/**
 * Reports the end of the popup to its owner, with whether the page finished.
 */
class WebPopupDismissListener implements DialogInterface.OnDismissListener {

    final WebPopup owner;

    WebPopupDismissListener(WebPopup owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.onFinished(owner.finished);
    }
}
