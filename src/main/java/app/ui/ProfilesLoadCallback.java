/*
 * Profiles fetch completion for ProfilesScreen: it dismisses the progress dialog, then shows a
 * no-data message for a null list, or stores the items and calls showResults.
 */
package app.ui;

import java.util.ArrayList;

import org.json.JSONObject;

import app.core.ResourceCache;
import app.task.ProfilesFetchTask;
import uk.co.zalravan.ibtm.R;

class ProfilesLoadCallback extends ProfilesFetchTask
{
    final ProfilesScreen screen;

    ProfilesLoadCallback(final ProfilesScreen screen, final String s, final JSONObject jsonObject) {
        super(s, jsonObject);
        this.screen = screen;
    }

    @Override
    public void onProfilesLoaded(final ArrayList allItems) {
        this.screen.dismissProgressDialog();
        if (allItems == null) {
            // A null list is the failure case; the label at index 54 is shown with the no_data
            // image.
            this.screen.showMessage(null, ResourceCache.getInstance(this.screen.getActivity()).getLabel(54), R.drawable.no_data);
            return;
        }
        this.screen.allItems = allItems;
        this.screen.showResults();
    }
}
