/*
 * Toggles the settings bar from the settings icon, and the icon spins on each tap.
 */
package app.renlefen;

import android.view.View;

class SettingsToggleClickListener implements View.OnClickListener {
    final RenleFenFragment fragment;

    SettingsToggleClickListener(RenleFenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.toggleSettingsBar();
    }
}
