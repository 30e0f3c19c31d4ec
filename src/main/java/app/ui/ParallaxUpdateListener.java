/*
 * On each animation frame, passes the animator's value to the header as its parallax offset; the
 * animator must produce Integer values, or the cast fails.
 */
package app.ui;

import android.animation.ValueAnimator;

class ParallaxUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final DatePagerFragment owner;

    ParallaxUpdateListener(DatePagerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        owner.headerView.setParallaxOffset((int) animation.getAnimatedValue());
    }
}
