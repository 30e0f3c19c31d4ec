/*
 * Click handler for the settings bar's language button; each click asks the activity host to open
 * language selection.
 */
package app.menu2;

import android.view.View;

class LanguageClickListener implements View.OnClickListener {
    final MenuFragment fragment;

    LanguageClickListener(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.getActivityHost().openLanguageSelection();
    }
}
