package view.compat;

import android.os.Build;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

/** Builder for creating new instances of {@link WindowInsetsCompat}. */
public final class WindowInsetsCompatBuilder {

    /**
     * Chosen once in the constructor by SDK level. Every setter and build() delegate to it.
     */
    private final InsetsImpl impl;

    /** Constructs a new, empty builder. */
    public WindowInsetsCompatBuilder() {
        // From API 29 on, InsetsImplApi29 is used; on older levels InsetsImplBase is used. The
        // copying constructor makes the same choice.
        if (Build.VERSION.SDK_INT >= 29) {
            impl = new InsetsImplApi29();
        } else {
            impl = new InsetsImplBase();
        }
    }

    /**
     * Constructs a builder from an existing {@link WindowInsetsCompat} object.
     * @param insets An existing {@link WindowInsetsCompat} object from which to
     *               copy values.
     */
    public WindowInsetsCompatBuilder(WindowInsetsCompat insets) {
        if (Build.VERSION.SDK_INT >= 29) {
            impl = new InsetsImplApi29(insets);
        } else {
            impl = new InsetsImplBase(insets);
        }
    }

    /** Build an instance of {@link WindowInsetsCompat} with the
     * parameters set on the builder.
     * @return the window insets with the builder values.
     */
    public WindowInsetsCompat build() {
        return impl.build();
    }

    /** @return builder instance for chained building calls. */
    public WindowInsetsCompatBuilder setInsetsListener(Insets listener) {
        impl.setInsetsListener(listener);
        return this;
    }

    /** @return builder instance for chained building calls. */
    public WindowInsetsCompatBuilder setInsetsCallback(Insets callback) {
        impl.setInsetsCallback(callback);
        return this;
    }
}
