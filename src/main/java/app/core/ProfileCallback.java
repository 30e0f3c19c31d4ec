/*
 * Handles the JSON reply to a profile request. A "response" of 200 opens a profile by its
 * profileId in create mode, or the returned url otherwise. A response of 201 opens the url. Any
 * other code, a missing field or a null reply shows a short error toast.
 */
package app.core;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONObject;

import app.task.JsonObjectTask;

class ProfileCallback extends JsonObjectTask
{
	final boolean createMode;

	final Context context;

	ProfileCallback(final String url, boolean createMode, final Context context)
	{
		super(url);
		this.createMode = createMode;
		this.context = context;
	}
	@Override public void onObjectLoaded(final JSONObject json)
	{
		try
		{
			if (json == null || !json.has("response"))
			{
				// Throwing here sends every unusable reply, along with JSON read errors, into the
				// single toast in the catch block.
				throw new Exception();
			}
			else
			{
				Logger.e("RESPONSE: " + json.toString());
				int res = json.getInt("response");
				switch (res)
				{
					case 200:
					{
						if (createMode)
						{
							IntentHelper.openLinkedInProfile(context, createMode, json.getInt("profileId"));
						}
						else
						{
							IntentHelper.openUrl(context, json.getString("url"));
						}
						break;
					}
					case 201:
					{
						IntentHelper.openUrl(context, json.getString("url"));
						break;
					}
					default:
					{
						throw new Exception();
					}
				}
			}
		} catch (Exception e)
		{
			Toast.makeText(context, ResourceCache.getInstance(context).getLabel(Logger.requestErrorLabel), Toast.LENGTH_SHORT).show();
		}
	}
}
