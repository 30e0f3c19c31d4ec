/*
 * Handler for a session screen item: onViewClick tints the item's icon with the owner's accent
 * colour, and onClick opens a feedback screen for the owner's module.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

import app.core.BitmapLoader;
import app.core.ClickHandler;
import app.module.ModuleItem;
import app.pages.AccountStore;

import uk.co.zalravan.ibtm.R;

class SessionItemListener2 implements ClickHandler {
    final SessionFragment owner;

    SessionItemListener2(SessionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onViewClick(View view) {
        ImageView icon = (ImageView) view.findViewById(R.id.session_item_icon);
        icon.setImageBitmap(BitmapLoader.loadBitmap(owner.getContext(),
                R.drawable.icon_aaq_v2, owner.accentColor));
    }

    @Override
    public void onClick(View v) {
        // The form is set up for the current account and given position owner.position + 1, so
        // from position 2 it gets 3; it is then passed to replaceFragment with the owner's
        // position.
        FeedbackScreen form = new FeedbackScreen();
        form.setup(AccountStore.getCurrentAccount(), 0, null);
        form.setPosition(owner.position + 1);
        form.setModuleInfo(new ModuleItem(owner.getModuleId(),
                owner.getTemplateId()));
        owner.getHostActivity().replaceFragment(form, owner.position, true);
    }
}
