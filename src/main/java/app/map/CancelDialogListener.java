/*
 * Dialog button handler that cancels the dialog it was pressed in, which also runs any cancel
 * listener set on that dialog.
 */
package app.map;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

    final KioskFragment fragment;

    CancelDialogListener(KioskFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
