/*
 * Adapter that forwards each onCallback event to the main screen's handleCallback.
 */
package app.menu2;

import app.listeners.CallbackListener;

class MainScreenCallbackListener implements CallbackListener {
    final MainScreen screen;

    MainScreenCallbackListener(MainScreen mainScreen) {
        this.screen = mainScreen;
    }

    @Override
    public void onCallback() {
        this.screen.handleCallback();
    }
}
