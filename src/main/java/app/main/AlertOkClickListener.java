/*
 * Handles the OK button of the new-alert dialog. It leaves a Bugsnag breadcrumb, dismisses the
 * activity's open message dialog and then reports menu selection 45, 1.
 */
package app.main;

import android.view.View;

import com.bugsnag.android.Bugsnag;

class AlertOkClickListener implements View.OnClickListener {
	final PortalActivity owner;
	
	AlertOkClickListener(PortalActivity portalActivity){
		owner = portalActivity;
	}
	
	@Override
	public void onClick(View v) {
		Bugsnag.leaveBreadcrumb("Process new alert 'OK' button clicked. ");
		if (owner.messageDialog != null){
			owner.messageDialog.dismiss();
			owner.notifyMenuSelection(45, 1);
		}
	}
}
