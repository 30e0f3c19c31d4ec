/*
 * Click handler on the about screen whose only action is to show the feedback form.
 */
package app.ui;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {

    final AboutFragment owner;

    ReloadClickListener(AboutFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.showFeedbackForm();
    }

}
