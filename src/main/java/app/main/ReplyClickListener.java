/*
 * Handles the positive reply in a dialog prompt. It opens the stored text as an external URL,
 * dismisses the dialog and reports the key to the fragment with "true".
 */
package app.main;

import android.view.View;

import app.ui2.MessageDialog;

class ReplyClickListener implements View.OnClickListener {
	final String text;
	final MessageDialog dialog;
	final String key;
	final BaseWebFragment owner;
	
	ReplyClickListener(
			BaseWebFragment owner,
			String basePopupText,
			MessageDialog dialog,
			String key){
		this.text = basePopupText;
		this.dialog = dialog;
		this.key = key;
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		owner.openExternalUrl(text);
		dialog.dismiss();
		owner.onProfileEvent(key, "true");
	}
}
