/*
 * Tile click handler that sends the tile's index to the grid, then ignores further clicks until a
 * timer clears clickLocked two seconds later.
 */
package app.ui2;

import android.view.View;

import java.util.Timer;

class DebouncedClickListener implements View.OnClickListener {
    final ItemGridLayout grid;

    DebouncedClickListener(ItemGridLayout grid) {
        this.grid = grid;
    }

    @Override
    public void onClick(View view) {
        if (!grid.clickLocked) {
            grid.notifyItemClicked((int) view.getTag());
            grid.clickLocked = true;
        }

        // A new timer is scheduled on every click, including clicks that were ignored.
        new Timer().schedule(new ResetFlagTask(this), 2000);
    }
}
