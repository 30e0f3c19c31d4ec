/*
 * Click listener that forwards any tap to the owning MenuFragment's showHelp, whatever view was
 * clicked.
 */
package app.ui;

import android.view.View;

class ActionClickListener2 implements View.OnClickListener {
    final MenuFragment fragment;

    ActionClickListener2(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.showHelp();
    }
}
