package view.compat;

// Stand-in for androidx.core's package-private base WindowInsetsCompat builder implementation, used
// below API 29. It goes through the public WindowInsetsCompat.Builder, which handles the older levels.

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

class InsetsImplBase extends InsetsImpl {
    private final WindowInsetsCompat.Builder builder;

    InsetsImplBase() {
        builder = new WindowInsetsCompat.Builder();
    }

    InsetsImplBase(WindowInsetsCompat insets) {
        builder = new WindowInsetsCompat.Builder(insets);
    }

    @Override
    WindowInsetsCompat build() {
        return builder.build();
    }

    @Override
    void setInsetsListener(Insets insets) {
        builder.setSystemWindowInsets(insets);
    }

    @Override
    void setInsetsCallback(Insets insets) {
        builder.setSystemGestureInsets(insets);
    }
}
