/*
 * Converts raw orientation degrees into quarter turns and calls onTurned only when the quarter
 * changes. The first valid reading after enable only sets the starting quarter.
 */
package app.core;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Base of the helpers a screen keeps while it is shown to follow how the device is held. It starts
 * listening when it is made; subclasses say what a quarter turn changes.
 */
public abstract class GestureHelper extends OrientationEventListener {

    /**
     * -1 means no valid reading has arrived yet.
     */
    private int quarter = -1;

    protected GestureHelper(Context context) {
        super(context);
        if (canDetectOrientation()) {
            enable();
        }
    }

    @Override
    public void onOrientationChanged(int degrees) {
        if (degrees == ORIENTATION_UNKNOWN) {
            return;
        }
        // Rounds to the nearest quarter: 44 gives 0, 45 gives 1, and 315 or more gives (360 / 90)
        // % 4 = 0, so readings near north all count as the same quarter.
        int q = ((degrees + 45) / 90) % 4;
        if (q != quarter) {
            boolean first = quarter == -1;
            quarter = q;
            if (!first) {
                // The quarter is stored before the callback, so a callback that triggers another
                // reading sees the new quarter.
                onTurned(q * 90);
            }
        }
    }

    /** The device has been turned to a new quarter (0, 90, 180 or 270 degrees). */
    protected abstract void onTurned(int degrees);
}
