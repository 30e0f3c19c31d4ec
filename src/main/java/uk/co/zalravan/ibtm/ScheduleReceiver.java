/*
 * Logs the action of each broadcast it receives and refreshes badges through
 * BadgeRefresher.refresh, whatever that action is.
 */
package uk.co.zalravan.ibtm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import badge.BadgeRefresher;

import app.core.Logger;

public class ScheduleReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Logger.log("ScheduleReceiver.onReceive - " + intent.getAction());

        BadgeRefresher.refresh(context);

    }
}
