/*
 * Looks up the question holder stored under the clicked view's Integer tag and resets that
 * holder's network.
 */
package app.ui;

import android.view.View;

class ModuleClickListener implements View.OnClickListener {
    final FeedbackFormFragment owner;

    ModuleClickListener(FeedbackFormFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ItemHolder holder = (ItemHolder) owner.questionViews.get((Integer) v.getTag());
        holder.network.reset();
    }
}
