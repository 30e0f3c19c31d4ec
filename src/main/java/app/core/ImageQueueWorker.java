package app.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

import java.lang.ref.SoftReference;

/**
 * Background loop that takes image requests off the shared pending stack, downloads each bitmap
 * and hands it to the UI thread if the target view still wants that URL.
 */
class ImageQueueWorker implements Runnable {
    final ImageLoader loader;

    ImageQueueWorker(ImageLoader loader){
        super();
        this.loader = loader;
    }

    @Override
    public void run() {
        try {
            Bitmap bmp;
            ImageRequest2 request;

            while (true) {
                //thread waits until there are images in the
                // queue to be retrieved
                if (loader.queue.pending.size() == 0) {
                    synchronized (loader.queue.pending) {
                        // Woken by notifyAll when enqueueLoad pushes a request; an interrupt here
                        // throws InterruptedException and ends the loop.
                        loader.queue.pending.wait();
                    }
                }

                //when we have some in the queue, we pop the one on top and download it
                if (loader.queue.pending.size() != 0) {
                    synchronized (loader.queue.pending) {
                        request = (ImageRequest2) loader.queue.pending.pop();
                    }


                    bmp = loader.downloadBitmap(request.url);
                    // The result is cached only when the download succeeds, so a failure can be retried.
                    if (bmp != null) {
                        loader.cache.put(request.url, new SoftReference<>(bmp));
                    }

                    String tag = (String) request.view.getTag();
                    // The view may have been recycled for another URL while downloading; only the
                    // view whose tag still matches gets the bitmap.
                    if (tag != null && tag.equals(request.url)) {

                        BitmapLoadRunnable bmpRunnable = new BitmapLoadRunnable(loader, bmp, request.view);
                        // Assumes the view's context is an Activity; any other context throws
                        // ClassCastException here.
                        Activity a = (Activity) request.view.getContext();
                        a.runOnUiThread(bmpRunnable);

                    }
                }
                // Clears the interrupt flag and exits if it was set between waits.
                if (Thread.interrupted()) break;

            }
        } catch (InterruptedException e) {
            //allow thread to exit
            Log.i("Interrupted Exception", String.valueOf(e.getMessage()));
        }

    }
}
