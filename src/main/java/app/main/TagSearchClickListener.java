package app.main;

import android.view.View;

import app.core.IntentHelper;

class TagSearchClickListener implements View.OnClickListener {

	final BaseFragment owner;
	TagSearchClickListener(BaseFragment baseFragment){
		owner = baseFragment;
	}
	
	@Override
	public void onClick(View v)
	{
		try
		{
			String s = (String) v.getTag();
			// A tag that isn't a String, or any failure in the dialog, is silently ignored.
			IntentHelper.showConfirmDialog(owner.w0(), s);
		}catch (Exception e){
		}
	}
}
