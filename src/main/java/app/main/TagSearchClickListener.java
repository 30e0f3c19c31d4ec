/*
 * Shows a confirm dialog for the clicked view's String tag. Any exception, such as a non-String
 * tag, is silently ignored.
 */
package app.main;

import android.view.View;

import app.core.IntentHelper;

class TagSearchClickListener implements View.OnClickListener {

	final ModuleFragment owner;
	TagSearchClickListener(ModuleFragment baseFragment){
		owner = baseFragment;
	}
	
	@Override
	public void onClick(View v)
	{
		try
		{
			String s = (String) v.getTag();
			IntentHelper.showConfirmDialog(owner.getActivity(), s);
		}catch (Exception e){
		}
	}
}
