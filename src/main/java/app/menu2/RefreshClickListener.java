/*
 * Click handler for the refresh button; it toggles the settings bar, then sends the menu fragment
 * back to the loader.
 */
package app.menu2;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final MenuFragment fragment;

    RefreshClickListener(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.toggleSettings();
        this.fragment.returnToLoader();
    }
}
