/*
 * Click listener that sends every tap, whatever the view, to its MenuFragment's showHelp.
 */
package app.ui;

import android.view.View;

class FormClickListener implements View.OnClickListener {

    final MenuFragment owner;

    FormClickListener(MenuFragment menuFragment) {
        owner = menuFragment;
    }

    @Override
    public void onClick(View view) {
        owner.showHelp();
    }
}
