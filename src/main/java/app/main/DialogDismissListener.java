/*
 * Clears the activity's messageDialog reference when that dialog is dismissed, so the OK and
 * Cancel listeners then find no open dialog.
 */
package app.main;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
	final PortalActivity owner;

	DialogDismissListener(PortalActivity portalActivity){
		owner = portalActivity;
	}
	
	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		owner.messageDialog = null;
	}
}
