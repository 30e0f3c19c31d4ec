/*
 * Holds one download's settings and launches it. start2 runs a DownloadRunnable on a new thread.
 * notifyFinished posts a DownloadCompleteRunnable to the main looper, so
 * DownloadQueue.onDownloadFinished runs on the main thread.
 */
package app.task;

import android.os.Handler;
import android.os.Looper;

public class DownloadTask {

    public String fileName;
    public String subDirectory;
    public String baseUrl;
    public DownloadQueue manager;
    public boolean finished=false;
    /**
     * Makes the worker request fileName with a .gz suffix.
     */
    public boolean compressed = false;

    public DownloadTask(DownloadQueue manager, String fileName, String baseUrl) {
        this.manager=manager;
        this.fileName=fileName;
        this.baseUrl=baseUrl;
    }

    public DownloadTask(DownloadQueue manager, String fileName, String subdir, String baseUrl) {
        this.manager=manager;
        this.fileName=fileName;
        this.subDirectory = subdir;
        this.baseUrl=baseUrl;
    }

    final void notifyFinished(boolean success){
        new Handler(Looper.getMainLooper()).post(new DownloadCompleteRunnable(this, success));
    }


    public void start2() {
        Thread t = new Thread(new DownloadRunnable(this));
        t.start();
    }
}
