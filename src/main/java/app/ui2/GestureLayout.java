/*
 * Web view that also feeds every touch event to a GestureDetector driven by a SwipeListener built
 * around this view. The web view's own handling runs first, but the detector's result is what
 * onTouchEvent reports.
 */
package app.ui2;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import app.core.ActionCallbacks;

public class GestureLayout extends ObservableWebView
{
    GestureDetector gestureDetector;
    GestureDetector.SimpleOnGestureListener gestureListener;
    ActionCallbacks listener;

    private final int distanceThreshold = 100;
    private final int velocityThreshold = 100;

    public GestureLayout (Context context, ActionCallbacks listener)
    {
        super (context);
        // Instantiate the gesture detector with the swipe listener
        gestureListener = new SwipeListener (this);
        gestureDetector = new GestureDetector (context, gestureListener);
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent (MotionEvent event)
    {
        // The value returned by super is ignored, so an event counts as consumed only when the
        // detector consumes it.
        super.onTouchEvent (event);
        return gestureDetector.onTouchEvent (event);
    }
}
