/*
 * Chooses between resending a known position and starting the search in CURRENT mode, so the
 * picked place becomes the position.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

/**
 * The current-position button: shows the position again when one is known, otherwise lets the
 * user pick where they are.
 */
class CurrentPositionClickListener implements View.OnClickListener {

    final CorePageFloorplan owner;

    CurrentPositionClickListener(CorePageFloorplan owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // A position of exactly (0, 0) counts as unknown, so a place that scales to that corner
        // also leads to the search.
        if (owner.currentX != 0 || owner.currentY != 0) {
            owner.sendCurrentLocation();
        } else {
            owner.mode = AppContext.CURRENT;
            owner.pushPanel(owner.search);
        }
    }
}
