/*
 * Listener on the voting fragment's reveal animation set that clears the fragment's animating flag
 * when the set ends, which lets button clicks and the next reveal through again.
 */
package app.map;

import android.animation.Animator;

/**
 * Animation listener for the vote reveal; only onAnimationEnd does anything.
 */
class VoteAnimationListener implements Animator.AnimatorListener {

    final VotingFragment fragment;

    VoteAnimationListener(VotingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        fragment.animating = false;
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
