/*
 * When an animation ends, restarts the empty view's animator with its listener cleared so this
 * listener is not called again, then removes the empty view from layout.
 */
package app.map;

import android.animation.Animator;
import android.view.View;

import android.animation.AnimatorListenerAdapter;

class HideOnAnimationEnd extends AnimatorListenerAdapter {

    final ImageLogFragment owner;

    HideOnAnimationEnd(ImageLogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.emptyView.animate().setListener(null).start();
        owner.emptyView.setVisibility(View.GONE);
    }
}
