/*
 * Handles the route panel's callbacks. Choosing a start or a destination sets the screen's mode
 * before the search panel is pushed, because SearchCallback reads that mode when a place is
 * picked. The scan button opens the camera dialog with the panel as its receiver. A scanned start
 * code is checked against the project and then set as the current position.
 */
package au.com.welvavan.evie.Core.Page;

import android.widget.Toast;

import au.com.welvavan.evie.Views.Floorplan.FloorplanDirectionsBanner;

import app.core.Logger;
import panels.SelectableItem;

/**
 * The route panel's choices. A scanned start uses the place codes printed for the floorplan,
 * "sw~&lt;projectId&gt;~713,&lt;moduleId&gt;".
 */
class DirectionsInterface implements FloorplanDirectionsBanner.FloorplanDirectionsInterface {

    final CorePageFloorplan owner;

    DirectionsInterface(CorePageFloorplan owner) {
        this.owner = owner;
    }

    @Override
    public void onChooseStart() {
        owner.mode = AppContext.CURRENT;
        owner.pushPanel(owner.search);
    }

    @Override
    public void onChooseDestination() {
        owner.mode = AppContext.DESTINATION;
        owner.pushPanel(owner.search);
    }

    @Override
    public void onScanStart(SelectableItem panel) {
        owner.showCameraDialog(panel);
    }

    @Override
    public void onStartCodeScanned(String code) {
        boolean found = false;
        try {
            // For example, "sw~P1~713,42" splits into ["sw","P1","713,42"]. If P1 equals
            // projectId, the key becomes ["713","42"] and place 42 is looked up.
            String[] parts = code.split("~");
            // A code of another shape, or from another project, leaves found false.
            if (parts.length == 3 && parts[0].equals("sw") && parts[1].equals(owner.settings.projectId)) {
                String[] key = parts[2].split(",");
                // A key without a comma or with a non-number throws. The catch logs it and the
                // code counts as invalid.
                if (Integer.parseInt(key[0]) == 713)
                    found = FloorplanPoints.setCurrent(owner, FloorplanPoints.find(owner.extraModules, Integer.parseInt(key[1])));
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
        // The toast covers every failure: a wrong format, another project, a key other than 713,
        // an unknown place, or a place without coordinates.
        if (!found)
            Toast.makeText(owner, owner.settings.getLabel(Logger.INVALID_QR_CODE), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onShowSteps() {
        owner.requestDirectionSteps();
    }
}
