package app.crisis;

import android.animation.Animator;

import android.animation.AnimatorListenerAdapter;

/**
 * Removes the row from the list once it has faded out.
 */
class RowRemoveAnimatorListener extends AnimatorListenerAdapter {
    final RemoveRowClickListener owner;

    RowRemoveAnimatorListener(RemoveRowClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.builder.removeItem(owner.row);
    }
}
