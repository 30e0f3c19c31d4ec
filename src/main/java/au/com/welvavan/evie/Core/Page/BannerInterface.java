/*
 * Connects the banner's directions request to the screen's place lookup and panel stack.
 */
package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Views.Floorplan.FloorplanBanner;

/**
 * Directions to the place on the banner: it becomes the destination and the route panel opens.
 */
class BannerInterface implements FloorplanBanner.FloorplanBannerInterface {

    final CorePageFloorplan owner;

    BannerInterface(CorePageFloorplan owner) {
        this.owner = owner;
    }

    @Override
    public void onDirectionsTo(int templateId, int moduleId) {
        // Only template 713 places are looked up, among extraModules. For any other template, or a
        // place with no usable position, the destination stays as it was, but the route panel
        // still opens.
        if (templateId == 713)
            FloorplanPoints.setDestination(owner, FloorplanPoints.find(owner.extraModules, moduleId));
        owner.pushPanel(owner.directionsBanner);
    }
}
