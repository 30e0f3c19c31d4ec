/*
 * Pushes beacon JSON into the map's web view by loading a javascript: URL that calls the page's
 * updateWithBeacon function.
 */
package app.map;

import java.util.Locale;

class BeaconScriptRunnable implements Runnable {

    String beaconJson;
    final MapFragment2 owner;

    BeaconScriptRunnable(MapFragment2 o) {
        owner = o;
    }

    /**
     * Returns itself so the JSON can be set and the runnable handed off in one expression.
     */
    public Runnable setBeaconJson(String b) {
        beaconJson = b;
        return this;
    }

    @Override
    public void run() {
        // The JSON is inserted unescaped as the function argument, so it must already be a valid
        // script literal; a null value becomes the text null.
        String js = String.format(Locale.ENGLISH,
                "javascript:(function () { window['updateWithBeacon'](%s); })()",
                beaconJson);
        owner.mapView.loadUrl(js);
    }
}
