/*
 * On dismissal, runs the popup's onClosed(false) hook and then passes the finished flag to
 * onResult, in that order.
 */
package app.ui2;

import android.content.DialogInterface;

class PopupDismissListener implements DialogInterface.OnDismissListener {

    final BaseWebPopup owner;

    PopupDismissListener(BaseWebPopup webPopup) {
        this.owner = webPopup;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        owner.onClosed(false);
        owner.onResult(owner.finished);
    }
};
