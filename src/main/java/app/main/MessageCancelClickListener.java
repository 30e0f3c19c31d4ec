/*
 * Handles the new-message dialog's Cancel button. It leaves a Bugsnag breadcrumb and dismisses the
 * activity's open message dialog.
 */
package app.main;

import android.view.View;

import com.bugsnag.android.Bugsnag;

class MessageCancelClickListener implements View.OnClickListener {

	final PortalActivity owner;
	MessageCancelClickListener(PortalActivity portalActivity){
		owner = portalActivity;
	}
	
	@Override
	public void onClick(View v) {
		Bugsnag.leaveBreadcrumb("Process new message 'Cancel' button clicked. ");
		if (owner.messageDialog != null){
			owner.messageDialog.dismiss();
		}
	}
	
}
