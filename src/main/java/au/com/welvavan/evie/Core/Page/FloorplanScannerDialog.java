/*
 * Camera dialog that closes on the first read and passes the code to the panel that opened it.
 */
package au.com.welvavan.evie.Core.Page;

import android.content.Context;

import app.ui2.ScannerDialog;
import panels.SelectableItem;

/**
 * Camera dialog of the floorplan: closes on the first code read and hands it to the panel that
 * opened it.
 */
class FloorplanScannerDialog extends ScannerDialog {

    final CorePageFloorplan owner;
    final SelectableItem parent;

    FloorplanScannerDialog(CorePageFloorplan owner, Context context, boolean landscape, SelectableItem parent) {
        super(context, landscape);
        this.owner = owner;
        this.parent = parent;
    }

    @Override
    public void onCodeScanned(ScannerDialog dialog, String code) {
        // The dialog is closed through the screen's cameraDialog field, which is then cleared so
        // the screen no longer holds a closed dialog.
        if (owner.cameraDialog != null) {
            owner.cameraDialog.dismiss();
            owner.cameraDialog = null;
        }
        // With a null parent, the code is dropped after the dialog closes.
        if (parent != null)
            parent.onCodeScanned(code);
    }
}
