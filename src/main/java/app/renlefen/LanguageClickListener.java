/*
 * Opens the host activity's language selection; setupSettingsButtons attaches it only when feature
 * 4 is on.
 */
package app.renlefen;

import android.view.View;

class LanguageClickListener implements View.OnClickListener {
    final RenleFenFragment fragment;

    LanguageClickListener(RenleFenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.getActivityHost().openLanguageSelection();
    }
}
