package view.compat;

import android.view.View;

/** Adapter class with no-op functions designed for convenience overriding
 * for the {@link ViewAnimListener}
 */
public abstract class ViewAnimListenerAdapter implements ViewAnimListener {

    /**
     * onAnimationStart stays abstract, so subclasses must still implement it.
     */
    @Override
    public void onAnimationEnd(View view) {}

    @Override
    public void onAnimationCancel(View view) {}
}
