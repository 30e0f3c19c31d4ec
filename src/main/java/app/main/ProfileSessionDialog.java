/*
 * A web popup that ProfileResponseHandler opens to show a page, such as the privacy settings page,
 * loading the URL it is given.
 */
package app.main;

import android.content.Context;

import app.ui2.WebviewPopup;

class ProfileSessionDialog extends WebviewPopup {

	final ProfileResponseHandler owner;
	ProfileSessionDialog(ProfileResponseHandler profileResponseHandler, Context context, String url, boolean flag){
		super(context, url, flag);
		owner = profileResponseHandler;
	}
	
	@Override
	protected void onResult(boolean is)
	{
		
	}
	
}
