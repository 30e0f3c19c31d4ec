/*
 * Posted by the screen after beacon ranging. It completes the position with y, switches the floor
 * through onFloorChanged using a small JSON object carrying the module id, then sends the position
 * to the page.
 */
package au.com.welvavan.evie.Core.Page;

import org.json.JSONObject;

import app.core.Logger;

/**
 * On the UI thread, after a beacon placed the user: takes the position's y (its x is already
 * set), shows the position's floor and tells the page.
 */
class FloorUpdateRunnable implements Runnable {

    final CorePageFloorplan owner;
    final int moduleId;
    final int y;

    FloorUpdateRunnable(CorePageFloorplan owner, int moduleId, int y) {
        this.owner = owner;
        this.moduleId = moduleId;
        this.y = y;
    }

    @Override
    public void run() {
        // y is set first, so the position sent at the end has both coordinates of the new place.
        owner.currentY = y;
        try {
            JSONObject floor = new JSONObject();
            floor.put("moduleId", moduleId);
            owner.onFloorChanged(floor);
        } catch (Exception e) {
            // A failure here is only logged; the position is still sent afterwards.
            Logger.error(e.getMessage());
        }
        owner.sendCurrentLocation();
    }
}
