/*
 * Handles the negative reply in a dialog prompt. It dismisses the dialog and reports the key to
 * the owning fragment with "false", opening nothing.
 */
package app.main;

import android.view.View;

import app.ui2.MessageDialog;

class ReplyNoClickListener implements View.OnClickListener {
	final MessageDialog dialog;
	final String key;
	final BaseWebFragment owner;
	
	ReplyNoClickListener(
			BaseWebFragment owner,
			MessageDialog dialog,
			String key
	){
		this.dialog = dialog;
		this.key = key;
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		owner.onProfileEvent(key, "false");
	}
}
