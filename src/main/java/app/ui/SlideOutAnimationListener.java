/*
 * When the slide-out set ends, detaches itself from the set and hides the filter page of the
 * ScheduleFragment2 behind the click listener; start and repeat events do nothing.
 */
package app.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

class SlideOutAnimationListener implements Animation.AnimationListener {
    final AnimationSet set;
    final SlideOutClickListener owner;

    SlideOutAnimationListener(SlideOutClickListener owner, AnimationSet set) {
        this.set = set;
        this.owner = owner;
    }

    public void onAnimationEnd(Animation animation) {
        this.set.setAnimationListener(null);
        this.owner.owner.filterPage.setVisibility(View.GONE);
    }

    public void onAnimationRepeat(Animation animation) {

    }

    public void onAnimationStart(Animation animation) {

    }
}
