/*
 * Profiles fetch completion for SearchableListFragment: it removes the progress bar, then shows a
 * no-data message for a null list, or stores the items and calls showResults.
 */
package app.ui;

import java.util.ArrayList;

import org.json.JSONObject;

import app.core.ResourceCache;
import app.task.ProfilesFetchTask;
import uk.co.zalravan.ibtm.R;

class ListLoadCallback extends ProfilesFetchTask
{
    final SearchableListFragment listScreen;

    ListLoadCallback(final SearchableListFragment listScreen, final String s, final JSONObject jsonObject) {
        super(s, jsonObject);
        this.listScreen = listScreen;
    }

    @Override
    public void onProfilesLoaded(final ArrayList allItems) {
        // getActivity() is null once the fragment is detached, so the result is dropped without
        // touching the views.
        if (this.listScreen.getActivity() == null) {
            return;
        }
        this.listScreen.removeProgressBar();
        if (allItems == null) {
            this.listScreen.showMessage(null, ResourceCache.getInstance(this.listScreen.getActivity()).getLabel(54), R.drawable.no_data);
            return;
        }
        this.listScreen.allItems = allItems;
        this.listScreen.showResults();
    }
}
