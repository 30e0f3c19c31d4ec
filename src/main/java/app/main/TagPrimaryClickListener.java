/*
 * Opens a map query for the string held as the tapped view's tag through
 * IntentHelper.openMapsQuery.
 */
package app.main;

import android.view.View;

import app.core.IntentHelper;

/**
 * One of several map queries in resource 113 (";"-separated): the tapped button's tag is the entry.
 */
class TagPrimaryClickListener implements View.OnClickListener {

	final ModuleFragment owner;
	TagPrimaryClickListener(ModuleFragment baseFragment){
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
			IntentHelper.openMapsQuery(owner.getActivity(), s);
		}catch (Exception e){
		}
	}
}
