package app.map;

import java.util.Collection;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.Region;

import app.core.Logger;
import beacons.BeaconListener;

/**
 * Logs every ranged beacon and passes the first beacon's o() value to the map.
 */
class BeaconRangingListener implements BeaconListener
{
    final MapFragment2 owner;

    BeaconRangingListener(MapFragment2 o) {
        owner = o;
    }

    @Override
    public void onBeaconsRanged(Collection beacons, Region region) {
        // Empty rangings are ignored, so the map keeps showing the last beacon it got.
        if (beacons.size() > 0) {
            for ( Beacon beacon : (Collection<Beacon>) beacons ) {
            	Logger.log("B1 - " + beacon.n().toString());
            	Logger.log("B2 - " + beacon.o().toString());
            	Logger.log("B3 - " + beacon.p().toString());
            }

            Logger.log("The first beacon I see is about " + ((Beacon) beacons.iterator().next()).g() + " meters away.");
            owner.showClosest(((Beacon) beacons.iterator().next()).o().toString());
        }
    }
}
