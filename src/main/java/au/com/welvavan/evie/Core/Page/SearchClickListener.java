/*
 * DESTINATION is set before the search panel is pushed, because SearchCallback reads the mode when
 * a place is picked.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

/**
 * The header's search button: the place picked becomes the destination.
 */
class SearchClickListener implements View.OnClickListener {

    final CorePageFloorplan owner;

    SearchClickListener(CorePageFloorplan owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.mode = AppContext.DESTINATION;
        owner.pushPanel(owner.search);
    }
}
