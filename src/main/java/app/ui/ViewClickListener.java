/*
 * Click listener that passes each tapped view to its AboutFragment's flashButtonLabel.
 */
package app.ui;

import android.view.View;

class ViewClickListener implements View.OnClickListener {

    final AboutFragment owner;

    ViewClickListener(AboutFragment o) {
        owner = o;
    }

    @Override
    public void onClick(View view) {
        owner.flashButtonLabel(view);
    }
}
