/*
 * Click handler on an AboutFragment that opens a PhotoFragment for the default template through
 * the host activity.
 */
package app.ui;

import android.view.View;

import app.main.ModuleFragment;
import app.pages.AccountStore;
import app.pages.TemplateConfig;

class OpenScreenClickListener implements View.OnClickListener
{
    final AboutFragment screen;

    OpenScreenClickListener(final AboutFragment screen) {
        this.screen = screen;
    }

    public void onClick(final View view) {
        final TemplateConfig template = AccountStore.getDefaultTemplate();
        final ModuleFragment moduleFragment = new PhotoFragment();
        moduleFragment.setup(template, 0, null);
        // The new fragment takes the about screen's own position while replaceFragment gets
        // position + 1, the reverse of the other listeners here.
        moduleFragment.setPosition(this.screen.position);
        this.screen.getHostActivity().replaceFragment(moduleFragment, this.screen.position + 1, true);
    }
}
