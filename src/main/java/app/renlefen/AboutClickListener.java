/*
 * Opens the about screen from the settings bar. It sets up an AboutFragment for the current
 * account and asks the host callbacks to swap it in. It then toggles the settings bar and clears
 * the menu highlights.
 */
package app.renlefen;

import android.view.View;

import app.main.ModuleFragment;
import app.pages.AccountStore;
import app.ui.AboutFragment;

class AboutClickListener implements View.OnClickListener {
    final RenleFenFragment fragment;

    AboutClickListener(RenleFenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        ModuleFragment frag = new AboutFragment();
        frag.setup(AccountStore.getCurrent(), 0, null);
        fragment.getCallbacks().replaceFragment(frag, 1000, Boolean.TRUE);
        fragment.toggleSettingsBar();
        fragment.clearHighlights();
    }
}
