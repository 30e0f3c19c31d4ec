/*
 * Drives the filter banner's height from a ValueAnimator. Each update writes the animated Integer
 * into the banner's layout params and requests a layout so the new height takes effect.
 */
package app.ui;

import android.animation.ValueAnimator;

class ContentHeightAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    final ScheduleFragment2 host;

    ContentHeightAnimatorListener(ScheduleFragment2 sf) {
        host = sf;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        Integer value = (Integer) valueAnimator.getAnimatedValue();
        host.filterBanner.getLayoutParams().height = value;
        host.filterBanner.requestLayout();
    }
}
