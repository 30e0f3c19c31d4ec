/*
 * Toggles the settings bar when its cancel button is tapped, which hides the bar while it is
 * shown.
 */
package app.renlefen;

import android.view.View;

class SettingsCancelClickListener implements View.OnClickListener {
    final RenleFenFragment fragment;

    SettingsCancelClickListener(RenleFenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.toggleSettingsBar();
    }
}
