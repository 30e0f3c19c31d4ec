/*
 * Click handler for the gear image; each click toggles the settings bar and spins the gear.
 */
package app.menu2;

import android.view.View;

class SettingsClickListener implements View.OnClickListener {
    final MenuFragment fragment;

    SettingsClickListener(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.toggleSettings();
    }
}
