/*
 * Static factory that returns a new, empty platform WindowInsets.Builder on each call.
 */
package view.compat;

import android.view.WindowInsets;

public abstract class WindowInsetsBuilderCompat {

    public static WindowInsets.Builder newBuilder() {
        return new WindowInsets.Builder();
    }
}
