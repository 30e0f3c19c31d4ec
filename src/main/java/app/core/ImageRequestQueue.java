/*
 * Keeps pending ImageRequests in a Stack; the worker pops from it, so the most recently pushed
 * request is served first.
 */
package app.core;

import android.widget.ImageView;

import java.util.Stack;

class ImageRequestQueue {
    final BitmapLoader loader;
    Stack requests;

    ImageRequestQueue(BitmapLoader bitmapLoader) {
        loader = bitmapLoader;
        requests = new Stack();
    }

    /**
     * Removes every request aimed at the given view, comparing views by identity rather than
     * equals.
     */
    public void cancelRequests(ImageView imageView) {
        int i = 0;
        while (i < requests.size()) {
            if (((ImageRequest) requests.get(i)).imageView == imageView) {
                requests.remove(i);
            } else {
                // Progress to next item only if not removing current one
                i++;
            }
        }
    }
}
