/*
 * When the settings bar's change button is tapped, sends the host activity back to its loader with
 * the "KEY_SELECT_PROJECT" argument.
 */
package app.renlefen;

import android.view.View;

class ChangeSettingsClickListener implements View.OnClickListener {
    final RenleFenFragment fragment;

    ChangeSettingsClickListener(RenleFenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.getActivityHost().logoutToLoader("KEY_SELECT_PROJECT");
    }
}
