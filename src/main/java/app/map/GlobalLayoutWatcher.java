/*
 * Waits for one global layout pass, then unregisters from the achievement button's view tree and
 * calls the owner's updateIndicator.
 */
package app.map;

import android.view.ViewTreeObserver;

/**
 * Places the tab indicator once the buttons have been laid out, then stops listening.
 */
class GlobalLayoutWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    final PointsFragment owner;

    GlobalLayoutWatcher(PointsFragment o) {
        owner = o;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first because global layout fires on every later pass, which would place the
        // indicator again each time.
        owner.achievementButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        owner.updateIndicator();
    }
}
