package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

/**
 * Loads images into ImageViews over the network on one low-priority worker thread, keeping decoded
 * bitmaps in soft references.
 */
public class ImageLoader
{
    public boolean active = true;
    /**
     * Maps URL to a SoftReference of Bitmap; entries may survive after the bitmap itself is
     * reclaimed.
     */
    HashMap cache = new HashMap();
    PendingImageRequests queue;
    private Thread worker;

    public ImageLoader(Context ctx){
        super();
        queue = new PendingImageRequests(this);
        worker = new Thread(new ImageQueueWorker(this));
        worker.setPriority(4); //Set below normal priority (default is 5)
    }

    private void enqueueLoad(String url, ImageView view){

        //save the url
        view.setTag(url);
        // Drops earlier queued requests for a reused view.
        queue.removeRequestsFor(view);
        ImageRequest2 request = new ImageRequest2(this, url, view);

        //push onto queue and wake any thread that is waiting
        synchronized (queue.pending){
            queue.pending.push(request);
            queue.pending.notifyAll();
        }

        // The worker starts lazily on the first queued load.
        if (worker.getState() == Thread.State.NEW) worker.start();
    }

    /**
     * Attaches the image for the provided URL to the ImageView provided.
     * @param url The URL of the image to download and display.
     * @param view The ImageView to attach the image to.
     */
    public void displayImage(String url, ImageView view) {
        if (url == null || url.length() == 0) {
            return;
        }

        if (cache.containsKey(url)) {
            SoftReference softRef = (SoftReference) cache.get(url);
            Bitmap bmp = (Bitmap) softRef.get();

            if (bmp != null) {
                view.setImageBitmap(bmp);
            } else {
                // A reclaimed bitmap is only tagged, not reloaded, because its URL is still a
                // cache key.
                view.setTag(url);
            }
        } else {
            this.enqueueLoad(url, view);
        }
    }

    /**
     * Gets the Bitmap image from the URL provided.
     * @param URL The URL of the image.
     * @return The Bitmap image.
     */
    public Bitmap downloadBitmap(String URL)
    {
        Bitmap bitmap = null;

        try
        {
            URL url = new URL(URL);
            URLConnection urlconn = url.openConnection();
            InputStream in = new BufferedInputStream(urlconn.getInputStream());
            // Returns null on any network or decode error; the stream is not closed here.
            bitmap = BitmapFactory.decodeStream(in);
        }
        catch(Exception e)
        {
            Log.i("EVENTAPP", "getBitmap: " + e.getMessage());
        }

        return bitmap;
    }
}
