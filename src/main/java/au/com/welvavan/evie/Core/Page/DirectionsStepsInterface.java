package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Views.Floorplan.FloorplanDirectionsStepsBanner;

/**
 * Closing the directions steps view hides every open panel through the screen, instead of going
 * back one level.
 */
class DirectionsStepsInterface implements FloorplanDirectionsStepsBanner.FloorplanDirectionsStepsInterface {

    final CorePageFloorplan owner;

    DirectionsStepsInterface(CorePageFloorplan owner) {
        this.owner = owner;
    }

    @Override
    public void onStepsClosed() {
        owner.hideAllPanels();
    }
}
