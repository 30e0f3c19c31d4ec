/*
 * Animates the filter banner's height. Each update sets the banner's layout height to the
 * animator's current Integer value and requests a layout to apply it.
 */
package app.ui;

import android.animation.ValueAnimator;

class ViewHeightAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    final ScheduleFragment2 host;

    ViewHeightAnimatorListener(ScheduleFragment2 sf) {
        host = sf;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        Integer value = (Integer) valueAnimator.getAnimatedValue();
        host.filterBanner.getLayoutParams().height = value;
        host.filterBanner.requestLayout();
    }
}
