/*
 * Carries one task's result onto the main thread, where run reports it to that task's
 * DownloadQueue through onDownloadFinished.
 */
package app.task;

class DownloadCompleteRunnable implements Runnable {

    final boolean success;
    final DownloadTask download;

    DownloadCompleteRunnable(DownloadTask download, boolean success) {
        this.success = success;
        this.download = download;
    }

    @Override
    public void run() {
        download.manager.onDownloadFinished(download, success);
    }
}
