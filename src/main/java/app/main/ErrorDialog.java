/*
 * Scanner dialog that passes each scanned code, with the dialog's own context, to the portal
 * activity's handleScanResult, and does not dismiss anything itself.
 */
package app.main;

import android.content.Context;

import app.ui2.ScannerDialog;

class ErrorDialog extends ScannerDialog {

    final PortalActivity activity;

    ErrorDialog(PortalActivity activity, Context context, boolean hasScanCallback) {
        super(context, hasScanCallback);
        this.activity = activity;
    }

    @Override
    public void onCodeScanned(ScannerDialog b, String sContents) {

        activity.handleScanResult(getContext(), sContents);
    }
}
