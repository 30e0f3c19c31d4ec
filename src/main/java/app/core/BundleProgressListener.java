package app.core;

import android.content.Context;

import app.task.DownloadTask;

/**
 * Reports download progress to the setup screen and finishes setup when every file is done.
 */
class BundleProgressListener extends DownloadTask {
    final SyncController controller;

    BundleProgressListener(SyncController controller, Context context) {
        super(context);
        this.controller = controller;
    }

    @Override
    public void onProgress(int completed, int total) {
        // Reads like "Downloaded 3 of 10".
        this.controller.callback.showProgress(String.format("Downloaded %d of %d", new Object[]{Integer.valueOf(completed), Integer.valueOf(total)}));
    }

    @Override
    public void onAllDownloadsComplete() {
        this.controller.finishSetup();
    }
}
