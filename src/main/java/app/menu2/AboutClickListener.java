/*
 * Click handler that opens the about screen by setting up an AboutFragment with the default
 * account and handing it to the menu fragment's callbacks.
 */
package app.menu2;

import android.view.View;

import app.main.ModuleFragment;
import app.pages.AccountStore;
import app.ui.AboutFragment;

class AboutClickListener implements View.OnClickListener {
    final MenuFragment fragment;

    AboutClickListener(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        ModuleFragment frag = new AboutFragment();
        frag.setup(AccountStore.getDefault(), 0, null);
        // The second argument is 1000 when the callbacks report active and 0 otherwise.
        this.fragment.getCallbacks().replaceFragment(frag, this.fragment.getCallbacks().isActive() ? 1000 : 0, Boolean.TRUE);
    }
}
