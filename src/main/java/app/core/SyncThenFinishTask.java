/*
 * ResourceSyncTask subclass that runs a follow-up step when the resource sync completes. It starts
 * the given download queue if that queue still has pending entries, or else calls the owner's
 * startSync directly with the held items and params.
 */
package app.core;

import android.content.Context;

import app.task.DownloadQueue;

import java.util.ArrayList;
import java.util.HashMap;

class SyncThenFinishTask extends ResourceSyncTask {
    final ArrayList items;
    final HashMap params;
    final DownloadQueue syncTask;
    final ProjectRegistrar owner;

    SyncThenFinishTask(ProjectRegistrar owner, Context context, DownloadQueue task, ArrayList projects, int mode, DownloadQueue syncTask, ArrayList items, HashMap params) {
        super(context, task, projects, mode);
        this.syncTask = syncTask;
        this.items = items;
        this.params = params;
        this.owner = owner;
    }

    @Override
    protected void onSyncComplete() {
        // Starting the queue defers startSync. When that queue is a SyncTask, its onAllDownloaded
        // calls startSync later with its own items and params.
        if(this.syncTask.getPendingCount() > 0) {
            this.syncTask.start();
        } else {
            this.owner.startSync(items, params);
        }
    }
}
