/*
 * Second step of showing the first panel: hides the current-position button, then slides the panel
 * up to translationY 0 over 150 ms. RemoveViewEndAction brings the button back when the stack
 * empties.
 */
package au.com.welvavan.evie.Core.Page;

import panels.SelectableItem;

/**
 * Once the first panel sits just below the screen: slides it up into place. The current-position
 * button, which it would cover, goes away meanwhile.
 */
class ShowViewEndAction implements Runnable {

    final CorePageFloorplan owner;
    final SelectableItem item;

    ShowViewEndAction(CorePageFloorplan owner, SelectableItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void run() {
        owner.hideCurrentPositionLayout();
        item.animate().translationY(0).setDuration(150).start();
    }
}
