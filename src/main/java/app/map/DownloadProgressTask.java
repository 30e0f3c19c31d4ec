/*
 * Download queue tied to a module fragment: each progress report becomes a "Downloading X of Y"
 * status line on the host activity, which must be a PortalActivity for the cast, and finishing
 * closes the fragment's host.
 */
package app.map;

import android.content.Context;

import app.main.PortalActivity;
import app.task.DownloadQueue;

class DownloadProgressTask extends DownloadQueue {

    final ModuleFragment owner;

    DownloadProgressTask(ModuleFragment owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public void onAllDownloaded() {
        owner.closeHost();
    }

    @Override
    public void onProgress(int current, int total) {
        ((PortalActivity) owner.getActivity()).setStatusText(String.format("Downloading %d of %d", current, total));
    }
}
