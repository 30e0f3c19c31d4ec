package view.compat;

import android.view.View;
import android.view.WindowInsets;

import androidx.core.view.WindowInsetsCompat;

/** Wrapper object that converts between platform and compatible
 * {@link InsetsApplier} events.
 */
class WindowInsetsListenerAdapter implements View.OnApplyWindowInsetsListener {

    final InsetsApplier listener;

    WindowInsetsListenerAdapter(InsetsApplier listener) {this.listener = listener;}

    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        // Platform insets go through toWindowInsetsCompat before the listener, and the listener's
        // result goes through toWindowInsets() before it returns to the framework.
        WindowInsetsCompat inset = WindowInsetsCompat.toWindowInsetsCompat(insets);
        return listener.onApplyWindowInsets(v, inset).toWindowInsets();
    }
}
