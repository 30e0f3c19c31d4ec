/*
 * Holds the owning ImageLoader's stack of pending image requests and can drop every request aimed
 * at one image view.
 */
package app.core;

import android.widget.ImageView;

import java.util.Stack;

class PendingImageRequests {
    final ImageLoader owner;
    Stack pending;

    PendingImageRequests(ImageLoader owner) {
        this.owner = owner;
        pending = new Stack();
    }

    public void removeRequestsFor(ImageView view) {
        int i = 0;

        // Matching is by reference. The index moves on only when nothing was removed, because
        // remove shifts later items down.
        while(i < pending.size()) {
            if(((ImageRequest2)pending.get(i)).view == view) {
                pending.remove(i);
            } else {
                ++i;
            }
        }
    }
}
