/*
 * DownloadQueue subclass that passes download progress and completion back to the owning
 * ProjectRegistrar. It keeps the items and params given at construction and hands them to
 * startSync.
 */
package app.core;

import android.content.Context;

import app.task.DownloadQueue;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Runs owner.startSync once the DownloadQueue has finished and reports progress through the owner's callback.
 */
class SyncTask extends DownloadQueue {
    final ArrayList items;
    final HashMap params;
    final ProjectRegistrar owner;

    SyncTask(ProjectRegistrar owner, Context context, ArrayList items, HashMap params) {
        super(context);
        this.items = items;
        this.params = params;
        this.owner = owner;
    }

    @Override
    public void onProgress(int pos, int max) {
        // Uses the queue's position and total; for example, pos 3 and max 10 give Syncing 3 of 10.
        this.owner.callback.showStatus(String.format("Syncing %d of %d", pos, max));
    }

    @Override
    public void onAllDownloaded() {
        this.owner.startSync(items, params);
    }
}
