/*
 * Maps the four menu mode callbacks onto MainScreen.selectMode, passing null, 1, 2 or 0 as the
 * mode and the index unchanged. The none case passes null rather than a number.
 */
package app.menu2;

import app.listeners.MenuListener;

class MainScreenMenuListener implements MenuListener {
    final MainScreen screen;

    MainScreenMenuListener(MainScreen mainScreen) {
        this.screen = mainScreen;
    }

    @Override
    public void onModeNone(int index) {
        this.screen.selectMode(null, index);
    }

    @Override
    public void onModeOne(int index) {
        this.screen.selectMode(1, index);
    }

    @Override
    public void onModeTwo(int index) {
        this.screen.selectMode(2, index);
    }

    @Override
    public void onModeZero(int index) {
        this.screen.selectMode(0, index);
    }
}
