/*
 * Listens for the app's own alert broadcast and opens the achievement overlay activity. The
 * constructor registers a receiver for the package name plus ".ALERT", not exported to other apps,
 * at priority 1000; launchOverlay starts the overlay in a new task.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import au.com.welvavan.evie.Core.CoreAchievementOverlay;

public class AchievementAlerts {
    Context context;
    BroadcastReceiver alertReceiver;

    public AchievementAlerts(Context context) {
        this.context = context;
        this.alertReceiver = new MessageReceiver(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(this.context.getPackageName() + ".ALERT");
        filter.setPriority(1000);

        this.context.registerReceiver(
            this.alertReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    final void launchOverlay(String moduleId) {
        Intent intent = new Intent(this.context, CoreAchievementOverlay.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // A non-numeric id is only logged, and the overlay still starts without a moduleId extra.
        try {
            intent.putExtra("moduleId", Integer.parseInt(moduleId));

        } catch (NumberFormatException e) {
            Logger.logError(e.getMessage());
        }

        this.context.startActivity(intent);
    }
}
