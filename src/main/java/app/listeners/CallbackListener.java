/*
 * A no-argument hook that signals some operation has happened.
 */
package app.listeners;

public interface CallbackListener {
    void onCallback();
}
