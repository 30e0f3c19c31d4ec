/*
 * Bridges ValueAnimator update callbacks to an AnimationTickListener. It passes the view captured
 * at construction, not the animator, on every update.
 */
package view.compat;

import android.animation.ValueAnimator;
import android.view.View;

import androidx.core.view.ViewPropertyAnimatorCompat;

class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final View view;
    final AnimationTickListener listener;
    final ViewPropertyAnimatorCompat owner;

    AnimationUpdateListener(
        ViewPropertyAnimatorCompat owner, AnimationTickListener listener, View view) {
        this.owner = owner;
        this.listener = listener;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        listener.onAnimationTick(view);
    }
}
