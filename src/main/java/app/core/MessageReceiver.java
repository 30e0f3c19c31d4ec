/*
 * An ordered-broadcast receiver. When the "Type" extra parses to 8, it passes the "Data" extra to
 * its AchievementAlerts owner's launchOverlay. It aborts the broadcast whatever the type, so
 * lower-priority receivers do not get it.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;

class MessageReceiver extends BroadcastReceiver
{
	final AchievementAlerts owner;

	MessageReceiver(AchievementAlerts alerts)
	{
		super();
		owner = alerts;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		BaseBundle extras = intent.getExtras();
		if (Integer.parseInt(extras.getString("Type")) == 8)
		{
			owner.launchOverlay(extras.getString("Data"));
		}
		abortBroadcast();
	}
}
