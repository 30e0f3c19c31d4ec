/*
 * Consumes both the press and the release of the back key, so the dialog never closes on back by
 * itself. Only the release calls owner.checkLoadState, once per press.
 */
package app.ui2;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * The back key does not simply close the popup: the owner decides from the page's load state.
 */
class WebPopupKeyListener implements DialogInterface.OnKeyListener {

    final WebPopup owner;

    WebPopupKeyListener(WebPopup owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            // Any other key goes on to the dialog's default handling.
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            owner.checkLoadState();
        }
        // Consuming the press too keeps the dialog's own back handling from running before the
        // release arrives.
        return true;
    }
}
