package view.compat;

// Stand-in for androidx.core's ViewCompat.AccessibilityViewProperty, which is package-private in
// androidx.core.view: a per-view flag stored under a tag key, read from the framework from a given
// SDK level on.

import android.view.View;

/**
 * Unlike androidx's property, this stub has no get, set or tag fallback below frameworkMinimumSdk.
 */
abstract class ViewFlagProperty {
    final int key;
    final Class type;
    final int frameworkMinimumSdk;

    ViewFlagProperty(int key, Class type, int frameworkMinimumSdk) {
        this.key = key;
        this.type = type;
        this.frameworkMinimumSdk = frameworkMinimumSdk;
    }

    /** Reads the flag from the framework view. */
    abstract Boolean readValue(View view);
}
