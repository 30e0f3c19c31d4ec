/*
 * Downloads one file from ApiUrls.imagesUrl into the app cache directory on a background thread
 * while driving an ANProgressLoadingView. The first parameter is both the URL suffix and the cache
 * file name. Bytes go to a temp_ file, and a percentage is published after each chunk. The file is
 * renamed into place only when at least the reported content length arrived. The view is set
 * running before the task and stopped just before onDownloaded receives the result.
 */
package app.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import au.com.welvavan.evie.Models.ANProgressLoadingView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import app.core.ApiUrls;
import app.core.AppUtils;
import app.core.Logger;
import app.core.ResourceCache;

public abstract class FileDownloadTask extends AsyncTask<String, Integer, Boolean> {

    ANProgressLoadingView progressView;
    Context context;

    public FileDownloadTask(Context ctx, ANProgressLoadingView loader){
        context=ctx;
        progressView=loader;
    }

    protected Boolean doInBackground(String[] params)
    {
       return downloadInBackground(params);
    }

    protected Boolean downloadInBackground(String[] param){
        try {
            File cacheLocation = AppUtils.getCacheDirectory(context);
            String tempName = "temp_"+param[0];
            File localFile = new File(cacheLocation, tempName);
            Logger.log(localFile.getAbsolutePath());
            ResourceCache cache = ResourceCache.getInstance(context);
            URL url = new URL(ApiUrls.imagesUrl + param[0]);
            URLConnection conn = url.openConnection();        //Open a connection to that URL.
            conn.connect();
            int fileLength = conn.getContentLength();
            InputStream is = new BufferedInputStream(url.openStream(), 8192);
            FileOutputStream fos = new FileOutputStream(localFile);
            byte[] data = new byte[1024];
            int data_r,level;
            long newcount = 0;
            while ((data_r = is.read(data)) != -1) {
                newcount+=data_r;
                // Example: with 2048 reported bytes, a first 1024-byte chunk publishes 50 and a
                // second publishes 100.
                level = (int)((100*newcount)/fileLength);
                publishProgress(level);
                fos.write(data, 0, data_r);
            }
            fos.flush();
            fos.close();
            is.close();
            // A short read deletes the temp file and falls through to return false. Any exception,
            // including a missing first parameter, also yields false.
            if (newcount >= fileLength) {
                return localFile.renameTo(new File(cacheLocation, param[0]));
            } else {
                localFile.delete();
            }
        } catch (Exception e){
            Log.i("APPLOG", e.getMessage());
        }
        return false;
    }

    protected void onPreExecute() {
        super.onPreExecute();
        progressView.setRunning(true);
    }

    protected void onProgressUpdate(Integer[] progress) {
        updateProgress(progress);
    }


    protected void updateProgress(Integer[] progress){
        // Only the first value of each publishProgress call reaches the view.
        progressView.setCurrent(progress[0]);
    }

    protected void onPostExecute(Boolean result) {
        handleResult(result);
    }

    protected void handleResult(Boolean result){
        // The view is stopped before the callback, so onDownloaded always sees it idle, on success
        // or failure.
        progressView.setRunning(false);
        onDownloaded(result);
    }


    public abstract void onDownloaded(boolean result);
}
