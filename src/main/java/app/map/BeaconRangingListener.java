/*
 * Receives beacon ranging results and forwards a beacon identifier to the map fragment. Each
 * callback logs all three identifiers of every beacon, then reports the first one's distance and
 * hands its second identifier to the fragment.
 */
package app.map;

import java.util.Collection;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.Region;

import app.core.Logger;
import org.altbeacon.beacon.RangeNotifier;

/**
 * Logs every ranged beacon and passes the first beacon's getId2() value to the map.
 */
class BeaconRangingListener implements RangeNotifier
{
    final MapFragment2 owner;

    BeaconRangingListener(MapFragment2 o) {
        owner = o;
    }

    @Override
    public void didRangeBeaconsInRegion(Collection beacons, Region region) {
        // When the collection is empty, nothing is logged and the map is not told about any
        // beacon.
        if (beacons.size() > 0) {
            for ( Beacon beacon : (Collection<Beacon>) beacons ) {
            	Logger.log("B1 - " + beacon.getId1().toString());
            	Logger.log("B2 - " + beacon.getId2().toString());
            	Logger.log("B3 - " + beacon.getId3().toString());
            }

            Logger.log("The first beacon I see is about " + ((Beacon) beacons.iterator().next()).getDistance() + " meters away.");
            // Each iterator() call starts a new iteration, so the distance log and this call both
            // read the same first element in the collection's own order.
            owner.showClosest(((Beacon) beacons.iterator().next()).getId2().toString());
        }
    }
}
