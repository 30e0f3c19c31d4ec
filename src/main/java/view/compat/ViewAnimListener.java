package view.compat;

import android.view.View;

/**
 * Listener for the animation state of a view.
 */
public interface ViewAnimListener {

    /**
     * @param view The view which the animation was started on
     */
    void onAnimationStart(View view);

    /**
     * @param view The view which the animation was started on
     */
    void onAnimationEnd(View view);

    /**
     * @param view The view which the animation was started on
     */
    void onAnimationCancel(View view);
}
