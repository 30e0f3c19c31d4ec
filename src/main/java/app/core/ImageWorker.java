/*
 * Runs a background loop that takes image requests from the loader's stack, loads each bitmap,
 * caches it under its URL as a SoftReference, and posts it to the UI thread for display. While the
 * stack is empty the loop waits on the stack's monitor, so code that pushes requests must notify
 * on that same object to wake it. The loop ends when the thread is interrupted.
 */
package app.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

import java.lang.ref.SoftReference;

class ImageWorker implements Runnable {
    final BitmapLoader loader;

    ImageWorker(BitmapLoader bitmapLoader) {
        loader = bitmapLoader;
    }

    public void run() {
        try {
            do {

                if (loader.queue.requests.size() == 0) {
                    synchronized (loader.queue.requests) {
                        loader.queue.requests.wait();
                    }
                }

                if (loader.queue.requests.size() != 0) {
                    ImageRequest request;
                    synchronized (loader.queue.requests) {
                        request = (ImageRequest) loader.queue.requests.pop();
                    }

                    Bitmap bitmap = loader.loadBitmap(request.url);
                    loader.cache.put(request.url, new SoftReference(bitmap));
                    String tag = (String) request.imageView.getTag();
                    // The bitmap is shown only if the view's tag still equals this URL, so a view
                    // retagged for another image is skipped while the bitmap stays cached. The
                    // view's context must be an Activity for the cast below.
                    if (tag != null && tag
                            .equals(request.url)) {
                        BitmapDisplayTask bitmapDisplayTask = new BitmapDisplayTask(loader, bitmap,
                                request.imageView);
                        ((Activity) request.imageView.getContext()).runOnUiThread(bitmapDisplayTask);
                    }
                }

            } while (!Thread.interrupted());
        } catch (InterruptedException e) {
            Log.i("Interrupted Exception", String.valueOf(e.getMessage()));
        }
    }
}
