/*
 * Runs as the end action of the last panel's slide-down and edits the screen's shared panel stack.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

import panels.SelectableItem;

/**
 * After the last panel has slid down: takes it off the stack and hides it.
 */
class RemoveViewEndAction implements Runnable {

    final CorePageFloorplan owner;
    final SelectableItem item;

    RemoveViewEndAction(CorePageFloorplan owner, SelectableItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void run() {
        owner.panels.remove(item);
        item.setVisibility(View.INVISIBLE);
        // The item is removed first, so isEmpty shows whether any panel is left. The
        // current-position button returns only when none is left and module value 710/1/5 is "1".
        if (owner.panels.isEmpty() && owner.settings.getModuleValue(710, 1, 5).equals("1"))
            owner.showCurrentPositionLayout();
    }
}
