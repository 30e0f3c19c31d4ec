/*
 * Runs a batch of file downloads with a cap on how many are in flight. Callers push tasks onto a
 * stack. start then records the total and the start time and launches up to maxConcurrent tasks.
 * Each finished task comes back through onDownloadFinished, which updates progress and launches
 * more. Because pending is a stack, the last task enqueued starts first, and onAllDownloaded fires
 * once pending and active are both empty.
 */
package app.task;

import android.content.Context;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Stack;

import app.core.Logger;

public abstract class DownloadQueue {

    /**
     * Read by startNext on every launch, so a change takes effect at the next refill.
     */
    public int maxConcurrent=4;

    private Stack pending;
    private ArrayList active;
    private Context context;
    private int totalCount;
    private int completedCount=0;
    private long startTime;


    public DownloadQueue(Context ctx) {
        context=ctx;
        pending = new Stack();
        active = new ArrayList();
    }

    public int getPendingCount(){
        return pending.size();
    }

    public void enqueue(String baseUrl, String fileName) {
        DownloadTask item = new DownloadTask(this, fileName,baseUrl);
        pending.add(item);
    }

    public void enqueueWithSubdir(String baseUrl, String fileName, String subDirName) {
        DownloadTask item = new DownloadTask(this, fileName, subDirName, baseUrl);
        pending.add(item);
    }

    public void enqueueCompressed(String baseUrl, String fileName) {
        DownloadTask item = new DownloadTask(this, fileName,baseUrl);
        item.compressed = true;
        pending.add(item);
    }

    public abstract void onProgress(int completed, int total);

    public abstract void onAllDownloaded();

    public void onDownloadFinished(DownloadTask download, boolean success) {
        // Failed downloads count as completed too, so progress still reaches totalCount when some
        // files fail.
        completedCount++;
        active.remove(download);
        onProgress(completedCount,totalCount);
        if (!success) {
            Logger.printf("Error downloading %s",download.fileName);
        }
        if (pending.size()==0 && active.size()==0) {
            long now = SystemClock.elapsedRealtime();
            Logger.print(String.format(Locale.ENGLISH,"Downloaded in %.2f Seconds", ((float)(now-startTime))/1000.0f));
            onAllDownloaded();
            return;
        }
        startNext();
    }

    public Context getContext() {
        return context;
    }

    public void startNext(){
        while (active.size()<maxConcurrent && pending.size()>0) {
            DownloadTask download = (DownloadTask)pending.pop();
            download.start2();
            active.add(download);
        }
    }

    public void start() {
        startTime = SystemClock.elapsedRealtime();
        // The total is fixed here. Tasks enqueued after start still run but push completedCount
        // beyond it.
        totalCount = pending.size();
        onProgress(completedCount, totalCount);
        startNext();
    }
}
