/*
 * Opens the string held as the tapped view's tag through IntentHelper.openTwitter.
 */
package app.main;

import android.view.View;

import app.core.IntentHelper;

/**
 * One of several Twitter accounts in resource 115 (";"-separated): the tapped button's tag is the entry.
 */
class TagShareClickListener implements View.OnClickListener {

	final ModuleFragment owner;
	TagShareClickListener(ModuleFragment baseFragment){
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
			IntentHelper.openTwitter(owner.getActivity(), s);
		}catch (Exception e){
		}
	}
}
