/*
 * Click listener that opens the profile notification categories page as a document titled by the
 * documentTitle label. It appends the ResourceCache query string for the current activity to the
 * URL and passes the owner's position plus one.
 */
package app.ui;

import android.view.View;

import app.core.ApiUrls;
import app.core.IntentHelper;
import app.core.Logger;
import app.core.ResourceCache;

class ShareClickListener implements View.OnClickListener {

    final MenuFragment owner;

    ShareClickListener(MenuFragment f) {
        owner = f;
    }

    @Override
    public void onClick(View view) {
        IntentHelper.openDocument(owner.getHostActivity(),
                ResourceCache.getInstance(owner.getContext()).getLabel(Logger.documentTitle),
                ApiUrls.getProfileEditNotificationCategoriesUrl() + ResourceCache.buildQueryString(owner.getActivity()),
                owner.position + 1);
    }
}
