/*
 * Sends email to the string held as the tapped view's tag through IntentHelper.sendEmail.
 */
package app.main;

import android.view.View;

import app.core.IntentHelper;

/**
 * One of several email addresses in resource 111 (";"-separated): the tapped button's tag is the entry.
 */
class TagOpenClickListener implements View.OnClickListener {

	final ModuleFragment owner;
	TagOpenClickListener(ModuleFragment baseFragment){
		owner = baseFragment;
	}

	@Override
	public void onClick(View v)
	{
		try
		{
			// A tag that is not a String throws here; that error and any failure in IntentHelper
			// are swallowed, so the tap does nothing.
			String s = (String) v.getTag();
			IntentHelper.sendEmail(owner.getActivity(), s);
		}catch (Exception e){
		}
	}
}
