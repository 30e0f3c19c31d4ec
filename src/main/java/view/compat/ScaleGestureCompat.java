/*
 * Forwards the quick-scale flag straight to the given ScaleGestureDetector, so a null detector
 * throws.
 */
package view.compat;

import android.view.ScaleGestureDetector;

/**
 * Helper for configuring scale gesture detectors.
 */
public abstract class ScaleGestureCompat {

    public static void setQuickScaleEnabled(ScaleGestureDetector scaleDetector,
        boolean quickScaleEnabled) {
        scaleDetector.setQuickScaleEnabled(quickScaleEnabled);
    }
}
