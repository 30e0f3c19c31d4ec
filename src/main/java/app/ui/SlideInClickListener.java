/*
 * Opens the schedule's filter page: it sets clearOnBack, makes the page visible, slides it up into
 * place over 300 ms and then builds the page contents.
 */
package app.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

class SlideInClickListener implements View.OnClickListener {
    final ScheduleFragment2 owner;

    SlideInClickListener(ScheduleFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.clearOnBack = true;
        owner.filterPage.setVisibility(View.VISIBLE);
        AnimationSet set = new AnimationSet(false);
        // Y goes from 1 to 0 parent heights, so the page starts just below the parent's bottom
        // edge and ends in its normal place, while X stays 0.
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 1,
                Animation.RELATIVE_TO_PARENT, 0);
        animation.setDuration(300);
        set.addAnimation(animation);
        owner.filterPage.startAnimation(set);
        owner.buildFilterPage();
    }
}
