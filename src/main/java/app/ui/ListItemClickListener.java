/*
 * Row click handler for SearchableListFragment: it picks an AppInfo from filteredItems or
 * allItems, depending on the wrapped SearchResultsAdapter's filtered flag. It opens that profile
 * one position deeper only when the host is a PortalActivity.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;

import app.core.AppInfo;
import app.main.PortalActivity;

class ListItemClickListener implements AdapterView.OnItemClickListener
{
    final SearchableListFragment screen;

    ListItemClickListener(final SearchableListFragment screen) {
        this.screen = screen;
    }

    public void onItemClick(final AdapterView adapterView, final View view, final int n, final long n2) {
        // The HeaderViewListAdapter puts a header at position 0, so row 1 is item 0. A click on
        // the header gives -1 and is ignored before the keyboard is hidden.
        final int n3 = n - 1;
        if (n3 < 0) {
            return;
        }
        this.screen.hideKeyboard();
        AppInfo appInfo;
        if (((SearchResultsAdapter)((HeaderViewListAdapter)this.screen.listView.getAdapter()).getWrappedAdapter()).filtered) {
            appInfo = (AppInfo)this.screen.filteredItems.get(n3);
        }
        else {
            appInfo = (AppInfo)this.screen.allItems.get(n3);
        }
        if (this.screen.getActivity() instanceof PortalActivity) {
            ((PortalActivity)this.screen.getActivity()).openPublicProfile(this.screen.getActivity(), appInfo.title, this.screen.position + 1);
        }
    }
}
