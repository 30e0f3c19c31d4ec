/*
 * Handles each ranging batch. It picks the beacon with the smallest reported distance among those
 * whose id2 matches a place, then scales that place's coordinates. It sets the x at once and hands
 * the floor and the y to postFloorUpdate, which finishes the update on the UI thread.
 */
package au.com.welvavan.evie.Core.Page;

import java.util.Collection;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

import app.module.ModuleItem;

/**
 * Places the user at the floorplan place of the nearest beacon that belongs to one (matched on
 * the beacon's id2). Runs on the ranging thread; the screen is updated on the UI thread.
 */
class BeaconRangingListener implements RangeNotifier {

    final CorePageFloorplan owner;

    BeaconRangingListener(CorePageFloorplan owner) {
        this.owner = owner;
    }

    @Override
    public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
        ModuleItem nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (Beacon beacon : beacons) {
            // A beacon without an id2 cannot match a place, so it is skipped.
            if (beacon.getId2() == null)
                continue;
            ModuleItem point = FloorplanPoints.findByBeacon(owner.settings, owner.extraModules, beacon.getId2().toString());
            // The comparison is strict, so of two beacons at an equal distance the first one seen
            // wins.
            if (point != null && beacon.getDistance() < nearestDistance) {
                nearest = point;
                nearestDistance = beacon.getDistance();
            }
        }
        int[] xy = new int[2];
        // With no matching beacon, or a place whose coordinates do not parse, nothing changes and
        // the last known position stays.
        if (nearest == null || !FloorplanPoints.position(owner.settings, nearest, owner.scale, xy))
            return;
        owner.currentX = xy[0];
        // Only x is written on the ranging thread; the y travels with the floor and is set later
        // on the UI thread.
        owner.postFloorUpdate(FloorplanPoints.floor(owner.settings, nearest), xy[1]);
    }
}
