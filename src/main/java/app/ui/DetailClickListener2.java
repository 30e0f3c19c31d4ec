/*
 * On click, and only while the owner's activity is a PortalActivity, builds a PhotoFragment from
 * the account's template config and replaces the current fragment with it at the owner's next
 * position.
 */
package app.ui;

import android.view.View;

import app.main.ModuleFragment;
import app.main.PortalActivity;
import app.pages.AccountStore;
import app.pages.TemplateConfig;

class DetailClickListener2 implements View.OnClickListener {
    final ProfileFragment owner;

    DetailClickListener2(ProfileFragment owner) {
        this.owner = owner;
    }

    public void onClick(View  v) {
        if (owner.getActivity() instanceof PortalActivity) {
            TemplateConfig config = AccountStore.getConfig();
            ModuleFragment photo = new PhotoFragment();
            photo.setup(config, 0, null);
            photo.setPosition(owner.position);
            owner.getHostActivity().replaceFragment(photo,owner.position + 1, true);
        }
    }
}
