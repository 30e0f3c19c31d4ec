/*
 * Profile list screen on SearchableListFragment. loadData reads the stored profile ids, posts them
 * to the profile filter URL, and lets ProfilesLoadCallback store the reply in allItems and show
 * it. The header gets an empty title and the subheader shows label 4007.
 */
package app.ui;

import android.widget.RelativeLayout;

import au.com.welvavan.evie.Models.ScalableImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.ApiUrls;
import app.core.ProjectRecord;
import app.core.ResourceCache;
import app.core.SessionRepository;

public class ProfilesScreen extends SearchableListFragment
{

    @Override
    protected void loadHeaderImage(final RelativeLayout relativeLayout, final ScalableImageView scalableImageView, final int n) {
        this.setHeaderImage(relativeLayout, scalableImageView, n, "");
    }

    @Override
    protected void addSubheaderLayout() {
        this.addSubheader(ResourceCache.getInstance(this.getActivity()).getLabel(4007));
    }

    @Override
    protected void loadData() {
        final ResourceCache instance = ResourceCache.getInstance(this.getActivity());
        // The project record for the cached projectId is loaded before the ids are read.
        new ProjectRecord().loadProject(this.getActivity(), instance.projectId);
        final ArrayList<String> profileIds = SessionRepository.getProfileIds(this.getActivity());
        // A null or empty id list skips the request and shows no data straight away, without a
        // progress dialog.
        if (profileIds != null && profileIds.size() != 0) {
            this.showProgressDialog(instance.getLabel(8));
            final JSONObject buildRequestJsonVersioned = ResourceCache.buildRequestJsonVersioned(this.getActivity(), 2);
            try {
                final JSONArray profileArray = new JSONArray();
                for (final String profileId : profileIds) {
                    profileArray.put((Object)profileId);
                }
                // The ids go into the versioned request as a JSON array under "profiles"; e.g. ids
                // a and b give ["a","b"].
                buildRequestJsonVersioned.put("profiles", (Object)profileArray);
                new ProfilesLoadCallback(this, ApiUrls.getProfileFilterUrl(), buildRequestJsonVersioned).execute(new Void[0]);
            }
            catch (JSONException ex) {
                // A JSON failure sends nothing and shows no data.
                this.showNoData(null);
            }
        }
        else {
            this.showNoData(null);
        }
    }
}
