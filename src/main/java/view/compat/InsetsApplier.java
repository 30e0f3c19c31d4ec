package view.compat;

import android.view.View;

import androidx.core.view.WindowInsetsCompat;

/** Listener interface which applies window insets to a view. */
public interface InsetsApplier {

    /** Called when window insets should be applied to a view.
     * @param v The view the insets are applied to.
     * @param insets The new insets.
     * @return The resulting insets.
     */
    WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets);
}
