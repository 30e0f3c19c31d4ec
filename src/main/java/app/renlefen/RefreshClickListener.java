/*
 * When the refresh button is tapped, toggles the settings bar and then sends the fragment back to
 * its loader.
 */
package app.renlefen;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final RenleFenFragment fragment;

    RefreshClickListener(RenleFenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.toggleSettingsBar();
        fragment.returnToLoader();
    }
}
