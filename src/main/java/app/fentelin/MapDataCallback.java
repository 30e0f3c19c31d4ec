/*
 * Receives a single flag once a fentelin data download finishes.
 */
package app.fentelin;

/**
 * Told whether a fentelin download produced a new FentelinData instance.
 */
public interface MapDataCallback {

    void onDataLoaded (boolean result);

}
