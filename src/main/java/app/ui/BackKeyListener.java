/*
 * Key listener for a menu fragment's view that turns a back key press into a return to the hosting
 * PortalActivity and clears the fragment's loading flag.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.View;

import app.main.PortalActivity;

class BackKeyListener implements View.OnKeyListener {

    final MenuFragment owner;

    BackKeyListener(MenuFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the back key is consumed; returning false for any other key lets the view handle it
        // as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ((PortalActivity) owner.getActivity()).returnFromFragment(null);
            owner.loading = false;
            return true;
        }
        return false;
    }

}
