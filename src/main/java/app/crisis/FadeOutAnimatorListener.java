/*
 * Animation callback for FadeOutClickListener: once the fade ends, it removes the faded row from
 * the owning RiskTeamAddListener's form.
 */
package app.crisis;

import android.animation.Animator;

import android.animation.AnimatorListenerAdapter;

class FadeOutAnimatorListener extends AnimatorListenerAdapter {
    final FadeOutClickListener owner;

    FadeOutAnimatorListener(FadeOutClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.owner.form.removeItem(owner.row);
    }
}
