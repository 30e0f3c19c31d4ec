package view.compat;

// Stand-in for the builder implementation behind androidx.core's WindowInsetsCompat.Builder, which
// is package-private in androidx.core.view. WindowInsetsCompatBuilder picks a subclass by SDK level.

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

/**
 * androidx's builder also sets stable, tappable-element and mandatory gesture insets; this stub
 * lacks them.
 */
abstract class InsetsImpl {

    abstract WindowInsetsCompat build();

    /** Sets the system window insets. */
    abstract void setInsetsListener(Insets insets);

    /** Sets the system gesture insets. */
    abstract void setInsetsCallback(Insets insets);
}
