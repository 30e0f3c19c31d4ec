/*
 * On click, clears the owner's clearOnBack flag and slides the filter page down out of view over
 * 300 ms; SlideOutAnimationListener hides the page once the slide ends.
 */
package app.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

class SlideOutClickListener implements View.OnClickListener {
    final ScheduleFragment2 owner;

    SlideOutClickListener(ScheduleFragment2 owner) {
        this.owner = owner;
    }

    public void onClick(View  v) {
        this.owner.clearOnBack = false;
        AnimationSet set = new AnimationSet(false);
        // Moves from the page's own position to one parent height lower, with x fixed at 0.
        Animation slide = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 1.0f);
        slide.setDuration(300);
        set.addAnimation(slide);
        set.setAnimationListener(new SlideOutAnimationListener(this, set));
        this.owner.filterPage.startAnimation(set);
    }
}
