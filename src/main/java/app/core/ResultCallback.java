/*
 * A single boolean report of success or failure for background work.
 */
package app.core;

/**
 * Told once whether a background job succeeded.
 */
public interface ResultCallback {

    void onResult(boolean success);
}
