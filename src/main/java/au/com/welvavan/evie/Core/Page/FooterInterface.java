/*
 * Handles the footer's two buttons. Search sets DESTINATION mode before pushing the search panel,
 * so a picked place becomes the destination. Directions pushes the route panel unchanged.
 */
package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Views.Floorplan.FloorplanFooter;

class FooterInterface implements FloorplanFooter.FloorplanFooterInterface {

    final CorePageFloorplan owner;

    FooterInterface(CorePageFloorplan owner) {
        this.owner = owner;
    }

    @Override
    public void onSearch() {
        owner.mode = AppContext.DESTINATION;
        owner.pushPanel(owner.search);
    }

    @Override
    public void onDirections() {
        owner.pushPanel(owner.directionsBanner);
    }
}
