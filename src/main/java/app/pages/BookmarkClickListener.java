/*
 * Toggles a module's marked state on click and mirrors the new value in the checkbox. The state
 * lives either in BookmarkStore or as the visited flag of the module's ModuleStatus. A disabled
 * listener only leaves the breadcrumb.
 */
package app.pages;

import android.view.View;

import app.module.ModuleItem;
import app.module.ModuleStatus;
import app.module.ModuleStatusManager;
import app.widgets.CheckBoxView;

import sync.BookmarkStore;

class BookmarkClickListener implements View.OnClickListener {

    final boolean enabled, useLocalStore;
    final ModuleItem item;
    final CheckBoxView view;
    final ContentListBuilder owner;

    BookmarkClickListener(ContentListBuilder owner, boolean enabled, boolean local, ModuleItem item, CheckBoxView view) {

        this.enabled = enabled;
        this.useLocalStore = local;
        this.item = item;
        this.view = view;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {

        com.bugsnag.android.Bugsnag.leaveBreadcrumb("Bookmark clicked. ");

        if (! this.enabled) {
            return;
        }

        boolean updatedState;
        if (this.useLocalStore) {
            // The new state is the inverse of the stored one, so the store rather than the
            // checkbox decides the result.
            updatedState = ! (BookmarkStore.isBookmarked(this.owner.context, this.item));
            BookmarkStore.setBookmarked(this.owner.context, this.item, updatedState);
            this.view.setChecked(updatedState, true);

        } else {
            // The remote path flips the visited flag instead, then shows it and saves the status.
            ModuleStatus status = ModuleStatusManager.loadModule(this.owner.context, this.item);
            updatedState = ! status.visited;
            status.visited = updatedState;
            this.view.setChecked(updatedState, true);
            status.save(this.owner.context);
        }
    }
}
