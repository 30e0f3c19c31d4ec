/*
 * Sends a tap on the header's back button to the screen's onBackPressed, so the button and the
 * system back key take the same path.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

/**
 * The header's back button: closes the top panel, or the screen when none is open.
 */
class BackClickListener implements View.OnClickListener {

    final CorePageFloorplan owner;

    BackClickListener(CorePageFloorplan owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.onBackPressed();
    }
}
