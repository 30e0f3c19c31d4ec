/*
 * Supplies the search panel's list and acts on the pick, using the mode set just before the search
 * panel was pushed.
 */
package au.com.welvavan.evie.Core.Page;

import java.util.ArrayList;

import au.com.welvavan.evie.Views.Floorplan.FloorplanSearch;

import app.module.ModuleItem;

/**
 * Offers the floorplan's places; the one picked becomes the current position or the destination
 * (by the screen's mode), and the route panel comes (back) up.
 */
class SearchCallback implements FloorplanSearch.FloorplanSearchCallback {

    final CorePageFloorplan owner;

    SearchCallback(CorePageFloorplan owner) {
        this.owner = owner;
    }

    @Override
    public ArrayList getSearchItems() {
        // The screen's own list is returned, not a copy.
        return owner.extraModules;
    }

    @Override
    public void onSearchItemSelected(ModuleItem item) {
        // Any mode other than CURRENT fills the destination. If the place has no position, nothing
        // is set, but the route panel is still pushed.
        if (owner.mode == AppContext.CURRENT)
            FloorplanPoints.setCurrent(owner, item);
        else
            FloorplanPoints.setDestination(owner, item);
        owner.pushPanel(owner.directionsBanner);
    }
}
