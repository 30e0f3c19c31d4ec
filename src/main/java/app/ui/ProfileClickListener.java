/*
 * Click listener that calls showHelp on its MenuFragment on every tap.
 */
package app.ui;

import android.view.View;

class ProfileClickListener implements View.OnClickListener {

    final MenuFragment owner;

    ProfileClickListener(MenuFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View view) {
        owner.showHelp();
    }
}
