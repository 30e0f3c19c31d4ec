/*
 * Overrides onSyncComplete to choose the next setup step from the pending count of one
 * DownloadQueue. A non-empty queue is started. Otherwise owner.finishSetup() runs directly.
 */
package app.core;

import android.content.Context;

import app.task.DownloadQueue;

/**
 * After the asset check has queued what is missing, starts those downloads, or finishes the setup
 * straight away when nothing is missing (an empty queue never reports that it is done).
 */
class AssetCheckTask extends ResourceSyncTask {
    final ProjectRegistrar owner;
    final DownloadQueue listener;

    AssetCheckTask(ProjectRegistrar owner, Context context, DownloadQueue task, int mode, DownloadQueue listener) {
        super(context, task, mode);
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    protected void onSyncComplete() {
        // Only the listener queue is checked here, not the task handed to the superclass
        // constructor.
        if (this.listener.getPendingCount() > 0) {
            this.listener.start();
        } else {
            this.owner.finishSetup();
        }
    }
}
