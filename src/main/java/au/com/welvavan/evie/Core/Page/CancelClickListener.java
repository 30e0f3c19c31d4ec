/*
 * An animation end action that slides the given view back to translationX 0 over 150 ms, the same
 * duration the other panel slides use.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

/**
 * Once the uncovered panel sits off screen to the left: slides it back in.
 */
class CancelClickListener implements Runnable {

    final CorePageFloorplan owner;
    final View prev;

    CancelClickListener(CorePageFloorplan owner, View prev) {
        this.owner = owner;
        this.prev = prev;
    }

    @Override
    public void run() {
        prev.animate().translationX(0).setDuration(150).start();
    }
}
