/*
 * Second step of a push: slides the new panel from its off-screen start to translationX 0 over 150
 * ms.
 */
package au.com.welvavan.evie.Core.Page;

import panels.SelectableItem;

/**
 * Once a new panel sits off screen to the right: slides it in.
 */
class SlideInEndAction implements Runnable {

    final CorePageFloorplan owner;
    final SelectableItem item;

    SlideInEndAction(CorePageFloorplan owner, SelectableItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void run() {
        item.animate().translationX(0).setDuration(150).start();
    }
}
