/*
 * Scanner dialog that, on a scan, first dismisses and clears the activity's active dialog, then
 * hands the scanned text to the given listener if there is one.
 */
package app.main;

import android.content.Context;

import app.ui2.ScannerDialog;
import app.ui2.StringListener;

class DialogDismissingCallback extends ScannerDialog {

    final StringListener callback;
    final PortalActivity activity;

    DialogDismissingCallback(PortalActivity activity, Context context, boolean hasScanCallback, StringListener callback) {
        super(context, hasScanCallback);
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onCodeScanned(ScannerDialog b, String sContents) {
        // Clearing the field after dismissing keeps a later scan from dismissing the same dialog
        // again.
        if (activity.activeDialog != null) {
            activity.activeDialog.dismiss();
            activity.activeDialog = null;
        }

        // A null callback is allowed; the scan then only closes the dialog.
        if (callback != null) {
            callback.deliver(sContents);
        }
    }
}
