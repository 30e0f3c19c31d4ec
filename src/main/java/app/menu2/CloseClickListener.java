/*
 * Click handler for the settings bar's cancel image; each click calls toggleSettings on the menu
 * fragment.
 */
package app.menu2;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final MenuFragment fragment;

    CloseClickListener(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.toggleSettings();
    }
}
