/*
 * Passes each received broadcast intent to the activity's notification handler with false. It then
 * aborts the broadcast, so lower-priority receivers of an ordered broadcast do not get it.
 */
package app.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class OwnerBroadcastReceiver extends BroadcastReceiver {

	final PortalActivity owner;
	OwnerBroadcastReceiver(PortalActivity portalActivity){
		owner = portalActivity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent){
		owner.handleNotificationIntent(intent, false);
		abortBroadcast();
	}
}
