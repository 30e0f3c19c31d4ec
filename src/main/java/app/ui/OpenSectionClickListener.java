/*
 * On click, sets up a PhotoFragment from AccountStore's template with index 0 and the
 * MenuFragment's position, then places it in the next slot. setup and setPosition run before
 * replaceFragment, so the new fragment is configured before it is attached.
 */
package app.ui;

import android.view.View;

import app.main.ModuleFragment;
import app.pages.AccountStore;
import app.pages.TemplateConfig;

class OpenSectionClickListener implements View.OnClickListener {
    final MenuFragment fragment;

    OpenSectionClickListener(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        TemplateConfig template = AccountStore.getTemplate();
        ModuleFragment photoFragment = new PhotoFragment();
        photoFragment.setup(template, 0, null);
        photoFragment.setPosition(fragment.position);
        fragment.getHostActivity().replaceFragment(photoFragment, fragment.position + 1, Boolean.TRUE);
    }
}
