/*
 * Static helpers over the raw place list (extraModules) and the resource cache. They find a place
 * by module id or by beacon id and read its name, floor and coordinates. setCurrent and
 * setDestination store the scaled coordinates on the screen, tell the page and label the route
 * panel. Callers pass owner.settings as the cache.
 */
package au.com.welvavan.evie.Core.Page;

import java.util.ArrayList;

import app.core.ResourceCache;
import app.module.ModuleItem;

/**
 * The floorplan's places (template 713, under 712) and where they are: string 2 is the floor
 * (a module id among the 710/1 children), 3 and 4 the x and y on the page before scaling, 5 the
 * id2 of the beacon placed there.
 */
final class FloorplanPoints {

    static final int FLOOR = 2;
    static final int X = 3;
    static final int Y = 4;
    static final int BEACON = 5;

    private FloorplanPoints() {
    }

    /**
     * This is a linear scan that returns the first match, or null when there is none; setCurrent
     * and setDestination treat null as failure. Each element is cast to ModuleItem.
     */
    static ModuleItem find(ArrayList points, int moduleId) {
        for (Object o : points) {
            if (((ModuleItem) o).getModuleId() == moduleId)
                return (ModuleItem) o;
        }
        return null;
    }

    static ModuleItem findByBeacon(ResourceCache res, ArrayList points, String beaconId) {
        for (Object o : points) {
            String id = res.getResourceStringFor((ModuleItem) o, BEACON);
            // Missing or empty beacon strings never match. The comparison ignores case, so "ABCD"
            // matches a beacon id2 of "abcd".
            if (id != null && id.length() > 0 && id.equalsIgnoreCase(beaconId))
                return (ModuleItem) o;
        }
        return null;
    }

    static String name(ResourceCache res, ModuleItem point) {
        return res.getResourceStringFor(point, 1);
    }

    /**
     * A missing, blank or non-numeric floor string gives 0; a null string throws on trim and also
     * ends here.
     */
    static int floor(ResourceCache res, ModuleItem point) {
        try {
            return Integer.parseInt(res.getResourceStringFor(point, FLOOR).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * A coordinate times the page scale; false when the place has no usable position.
     */
    static boolean position(ResourceCache res, ModuleItem point, float scale, int[] out) {
        try {
            // For example, x "120.5" at scale 2.0 gives round(241.0) = 241, and y "33.3" at scale
            // 1.5 gives round(49.95) = 50. out[0] may already be written when y fails, so callers
            // ignore out on false.
            out[0] = Math.round(Float.parseFloat(res.getResourceStringFor(point, X).trim()) * scale);
            out[1] = Math.round(Float.parseFloat(res.getResourceStringFor(point, Y).trim()) * scale);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Makes the place the current position (the page is told) and names it as the route's start.
     */
    static boolean setCurrent(CorePageFloorplan owner, ModuleItem point) {
        int[] xy = new int[2];
        // On failure nothing on the screen or banner changes, and the caller gets false.
        if (point == null || !position(owner.settings, point, owner.scale, xy))
            return false;
        // The coordinates are stored first, then the page is told, then the banner label is set.
        owner.currentX = xy[0];
        owner.currentY = xy[1];
        owner.sendCurrentLocation();
        owner.directionsBanner.setStartName(name(owner.settings, point));
        return true;
    }

    /**
     * Makes the place the destination (the page is told) and names it as the route's end.
     */
    static boolean setDestination(CorePageFloorplan owner, ModuleItem point) {
        int[] xy = new int[2];
        if (point == null || !position(owner.settings, point, owner.scale, xy))
            return false;
        owner.destinationX = xy[0];
        owner.destinationY = xy[1];
        owner.sendDestination();
        owner.directionsBanner.setDestinationName(name(owner.settings, point));
        return true;
    }
}
