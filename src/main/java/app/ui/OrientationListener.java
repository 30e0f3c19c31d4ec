/*
 * Captures the decor view's system UI flags once, when constructed, and writes that same value
 * back each time the superclass calls onTurned. On the first turn after the fragment is no longer
 * added, it calls disable() and returns without touching the window.
 */
package app.ui;

import android.app.Activity;
import android.view.View;

import app.core.GestureHelper;

/**
 * Keeps a full-screen page immersive: turning the device can bring the system bars back, so the
 * system UI flags the page set are applied again after each turn. Stops once the page is gone.
 */
class OrientationListener extends GestureHelper {

    final FullScreenWebFragment fragment;
    final Activity activity;
    private final int uiFlags;

    OrientationListener(FullScreenWebFragment fragment, Activity activity) {
        super(activity);
        this.fragment = fragment;
        this.activity = activity;
        // The page sets its flags before it makes this listener.
        uiFlags = activity.getWindow().getDecorView().getSystemUiVisibility();
    }

    @Override
    protected void onTurned(int degrees) {
        // A detached page has no immersive state left to keep, so the listener turns itself off
        // here rather than on every later turn.
        if (!fragment.isAdded()) {
            disable();
            return;
        }
        View decor = activity.getWindow().getDecorView();
        // Writing back the exact captured value restores every flag the page chose, not just the
        // ones the turn cleared; the degrees argument plays no part.
        decor.setSystemUiVisibility(uiFlags);
    }
}
