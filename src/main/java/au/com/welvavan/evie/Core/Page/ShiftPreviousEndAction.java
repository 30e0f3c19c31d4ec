/*
 * The panel under the top one is at index size - 2. With a single panel there is nothing beneath,
 * so nothing is hidden. It is made INVISIBLE, not GONE, so it keeps its place in the layout.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

/**
 * After the panel under the new one has slid out to the left: hides it.
 */
class ShiftPreviousEndAction implements Runnable {

    final CorePageFloorplan owner;

    ShiftPreviousEndAction(CorePageFloorplan owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.panels.size() > 1)
            owner.panels.get(owner.panels.size() - 2).setVisibility(View.INVISIBLE);
    }
}
