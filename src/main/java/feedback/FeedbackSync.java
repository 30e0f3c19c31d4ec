/*
 * Runs SyncManager.syncNow on a new named background thread each time sync is called, so the
 * caller never waits for the network work.
 */
package feedback;

import android.content.Context;

import sync.SyncManager;

/**
 * Sends the profile-storage entries that are stored locally but not yet on the server, once the
 * project's bundles are in place.
 */
public class FeedbackSync {
    private final Context context;

    public FeedbackSync(Context context) {
        // The application context is held so the worker thread keeps no activity alive.
        this.context = context.getApplicationContext();
    }

    public void sync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SyncManager.syncNow(context);
            }
        }, "FeedbackSync").start();
    }
}
