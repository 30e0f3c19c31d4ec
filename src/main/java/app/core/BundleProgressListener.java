/*
 * Download queue used during project setup. It reports each completed count to the registrar's
 * callback as "Downloaded X of Y" and calls finishSetup once every download is done.
 */
package app.core;

import android.content.Context;

import app.task.DownloadQueue;

class BundleProgressListener extends DownloadQueue {
    final ProjectRegistrar controller;

    BundleProgressListener(ProjectRegistrar controller, Context context) {
        super(context);
        this.controller = controller;
    }

    @Override
    public void onProgress(int completed, int total) {
        this.controller.callback.showProgress(String.format("Downloaded %d of %d", completed, total));
    }

    @Override
    public void onAllDownloaded() {
        this.controller.finishSetup();
    }
}
