package view.compat;

// Stand-in for androidx.core's package-private API 29 WindowInsetsCompat builder implementation:
// it fills a platform WindowInsets.Builder (API 29) directly.

import android.view.WindowInsets;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

class InsetsImplApi29 extends InsetsImpl {
    private final WindowInsets.Builder platformBuilder;

    InsetsImplApi29() {
        platformBuilder = new WindowInsets.Builder();
    }

    /** Starts from a copy of the given insets, or empty when they have no platform form. */
    InsetsImplApi29(WindowInsetsCompat insets) {
        WindowInsets platformInsets = insets.toWindowInsets();
        platformBuilder = platformInsets != null
                ? new WindowInsets.Builder(platformInsets)
                : new WindowInsets.Builder();
    }

    @Override
    WindowInsetsCompat build() {
        return WindowInsetsCompat.toWindowInsetsCompat(platformBuilder.build());
    }

    @Override
    void setInsetsListener(Insets insets) {
        platformBuilder.setSystemWindowInsets(insets.toPlatformInsets());
    }

    @Override
    void setInsetsCallback(Insets insets) {
        platformBuilder.setSystemGestureInsets(insets.toPlatformInsets());
    }
}
