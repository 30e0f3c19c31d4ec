/*
 * Click handler that picks an IntentHelper opener from the action code it was built with and
 * passes it the stored string, which goes to a social network or a plain URL opener.
 */
package app.core;

import android.view.View;

public class ActionClickListener implements View.OnClickListener
{	
	private int actionType;
	private String projectId;

	public ActionClickListener(int actionType, String projectId)
	{
		this.actionType = actionType;
		this.projectId = projectId;
	}

	@Override
	public void onClick(View v)
	{
		try {
			// Only codes 4 to 8 do anything; any other code makes the click a no-op, and an
			// exception from an opener is caught and ignored.
			switch (actionType)
			{
			case 4:
					IntentHelper.openFacebook(v.getContext(), projectId);
				break;
	
			case 5:
					IntentHelper.openTwitter(v.getContext(), projectId);
				break;
	
			case 6:
					IntentHelper.openLinkedIn(v.getContext(), projectId);
				break;
	
			case 7:
					IntentHelper.openInstagram(v.getContext(), projectId);
				break;
	
			case 8:	
					IntentHelper.openUrl(v.getContext(), projectId);
				break;
			}
		}
		catch (Exception e)	{}
	}
}
