/*
 * Handles the new-message dialog's OK button. It leaves a Bugsnag breadcrumb, dismisses the open
 * dialog and then shows the pending profile. With no open dialog, nothing follows the breadcrumb.
 */
package app.main;

import android.view.View;

import com.bugsnag.android.Bugsnag;

class MessageOkClickListener implements View.OnClickListener {

	final PortalActivity owner;
	MessageOkClickListener(PortalActivity portalActivity){
		owner = portalActivity;
	}
	
	@Override
	public void onClick(View v) {
		Bugsnag.leaveBreadcrumb("Process new message 'OK' button clicked. ");
		if (owner.messageDialog != null){
			owner.messageDialog.dismiss();
			owner.showPendingProfile();
		}
	}
	
}
