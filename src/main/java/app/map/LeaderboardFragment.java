/*
 * Shows the full points leaderboard in a pull-to-refresh list. onCreateView finds the views,
 * raises the host's progress overlay and sends the leaderboard request. A reply handed to
 * onLeaderboardLoaded clears the overlay and spinner, parses the profiles into entries, installs a
 * fresh adapter and finds the signed-in user. The first successful load scrolls toward that user,
 * and a swipe sends the same request again.
 */
package app.map;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.ApiUrls;
import app.core.AppUtils;
import app.core.Logger;
import app.core.ResourceCache;
import app.main.PortalActivity;

import uk.co.zalravan.ibtm.R;

public class LeaderboardFragment extends androidx.fragment.app.Fragment implements androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener {
    LeaderboardAdapter adapter;
    
    View rootView;
    
    RelativeLayout contentHolder;
    
    ListView listView;
    TextView offlineText;
    
    int highlightPosition;
    
    /**
     * Set after the first successful load so the scroll toward the signed-in user happens once,
     * not on every refresh.
     */
    boolean initialScrollDone = false;
    /**
     * Holds the signed-in user's index in the latest entries, or -1 when that user is absent.
     */
    int currentUserIndex = -1;
    SwipeRefreshLayout swipeRefresh;
    /**
     * When this is non-zero, later loads jump to this row with no animation.
     */
    int pendingScrollPosition = 0;
    private Context context;
    
    /**
     * Returns the index of the first entry whose public id equals the stored profile id, or -1.
     * For example, ids a, b, c with the user b gives 1.
     */
    private int findCurrentUserIndex(ArrayList entries) {
        String userId = ResourceCache.getInstance(getContext()).getProfileString("publicId");
        int index = 0;
        while (index < entries.size()) {
            int foundIndex = -1;
            if (userId.equals(((LeaderboardEntry) entries.get(index)).publicId)) {
                foundIndex = index;
            }
            index += 1;
            if (foundIndex != -1) {
                return foundIndex;
            }
        }
        return -1;
    }
    
    /**
     * Sends the common request JSON to the all-by-points leaderboard URL through an
     * InfoRequestCallback bound to this fragment.
     */
    private void loadLeaderboard() {
        JSONObject params = ResourceCache.buildRequestJson(getContext());
        new InfoRequestCallback(this, ApiUrls.getLeaderboardAllByPointsUrl())
            .execute(params);
    }
    
    /**
     * Scrolls only to a valid row above 0 that lies below the last visible one, so a -1 from a
     * missing user never scrolls. The row's top lands half the list height less 40dp down: with
     * 40dp as 80px, a 1000px list puts it 420px down.
     */
    private void scrollToPosition(int position, int duration) {
        if (position > 0
                && position < listView.getAdapter().getCount()
                && position > listView.getLastVisiblePosition()) {
            listView.smoothScrollToPositionFromTop(
                position,
                (listView.getHeight() / 2) - AppUtils.dpToPx(40, context),
                duration);
        }
        adapter.notifyDataSetChanged();
    }
    
    /**
     * Builds one entry per profile, and a null array yields an empty list. A profile with a
     * missing or mistyped field is logged and skipped while the others are kept, because the entry
     * is added only after all its fields are read.
     */
    private ArrayList parseEntries(JSONArray profiles) {
        ArrayList entries = new ArrayList();
        if (profiles != null) {
            for (int index = 0; index < profiles.length(); ++index) {
                try {
                    LeaderboardEntry entry = new LeaderboardEntry(this);
                    entry.publicId = profiles.getJSONObject(index)
                        .getString("publicProfileId");
                    entry.displayName = profiles.getJSONObject(index).getString("displayName");
                    // The thumbnail URL is the asset base, then projects/, the project id,
                    // /delegates/t_ and the profile's imageShort value.
                    entry.imageUrl = ApiUrls.defaultAssetUrl
                        + "projects/"
                        + ResourceCache.getInstance(getContext()).projectId.toString()
                        + "/delegates/t_"
                        + profiles.getJSONObject(index).getString("imageShort");
                    entry.points = profiles.getJSONObject(index).getInt("points");
                    entry.achievementCount = profiles.getJSONObject(index)
                        .getInt("achievementCount");
                    entry.position = profiles.getJSONObject(index).getInt("position");
                    entries.add(entry);
                } catch (JSONException e) {
                    Logger.error(e.getMessage());
                } catch (NumberFormatException e) {
                    Logger.error(e.getMessage());
                }
            }
        }
        return entries;
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    
    public void hideParentOverlay() {
        if (getActivity() instanceof PortalActivity) {
            if (getActivity() != null) {
                ((PortalActivity) getActivity())
                    .removeProgressBar(
                            (ViewGroup) rootView);
            }
        }
    }
    
    /**
     * A null result means no network reply: stop the refresh spinner and show the offline text.
     */
    final void onLeaderboardLoaded(JSONObject result) {
        // The overlay and refresh spinner are cleared first so they stop on every outcome,
        // failures included.
        hideParentOverlay();
        swipeRefresh.setRefreshing(false);
        if (result == null) {
            offlineText.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
            return;
        }
        int requestResponse;
        // A reply without a readable response code counts as 0, which fails the check below.
        try {
            requestResponse = result.getInt("response");
        } catch (JSONException e) {
            Logger.error(e.getMessage());
            requestResponse = 0;
        }
        // A non-200 code returns without touching the list or the offline text, so whatever was
        // shown before stays.
        if (requestResponse != 200) {
            boolean isPortal = getActivity() instanceof PortalActivity;
            return;
        } else {
            offlineText.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            JSONArray profiles = null;
            int totalAchievementCount;
            // If profiles parses but totalAchievementCount does not, the profiles are kept and the
            // total falls to 0. If profiles itself is missing it stays null and the list comes out
            // empty.
            try {
                profiles = result.getJSONArray("profiles");
                totalAchievementCount = result.getInt("totalAchievementCount");
            } catch (JSONException e) {
                Logger.error(e.getMessage());
                totalAchievementCount = 0;
            } catch (NumberFormatException e) {
                Logger.error(e.getMessage());
                totalAchievementCount = 0;
            }

            ArrayList entries = parseEntries(profiles);
            currentUserIndex = findCurrentUserIndex(entries);
            adapter = new LeaderboardAdapter(this, getContext(), entries, totalAchievementCount);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            // The first load scrolls to the current user, later loads to the pending position
            if (!initialScrollDone) {
                // Scrolls with a 500 ms animation. A user missing from the list gives -1, which
                // scrollToPosition ignores.
                scrollToPosition(currentUserIndex, 500);
                initialScrollDone = true;
            } else if (pendingScrollPosition != 0) {
                int duration = 0;
                scrollToPosition(pendingScrollPosition, duration);
            }

            listView.setOnItemClickListener(new ListItemClickHandler(this));
            return;
        }
    }

    public void setHighlightPosition(int position)
    {
        highlightPosition = position;
    }
    
    public void showParentOverlay() {
        if (getActivity() instanceof PortalActivity) {
            ((PortalActivity) getActivity())
                    .addProgressBar((ViewGroup) rootView);
        }
    }
    
    /**
     * A swipe repeats the full request; the spinner is stopped once a reply reaches
     * onLeaderboardLoaded.
     */
    @Override
    public void onRefresh() {
        loadLeaderboard();
    }
    
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        this.context = context;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.leaderboard_fragment, null, false);
        // The overlay goes up before the request and comes down in onLeaderboardLoaded.
        showParentOverlay();
        ResourceCache res = ResourceCache.getInstance(getContext());
        int themeColor = res.getColor(9);
        TextView pageTitle =
                (TextView) rootView.findViewById(R.id.leaderboard_page_name);
        pageTitle.setText(res.getLabel(204));
        pageTitle.setTextColor(themeColor);
        swipeRefresh =
                (SwipeRefreshLayout)
                        rootView.findViewById(
                                R.id.leaderboard_swiperefresh_layout);
        swipeRefresh.setOnRefreshListener(this);
        View pageDetails =
                rootView.findViewById(R.id.leaderboard_page_details);
        pageDetails.setBackgroundColor(res.getColor(8));
        listView =
                (ListView) rootView.findViewById(R.id.leaderboard_listview);
        offlineText =
                (TextView) rootView.findViewById(R.id.leaderboard_offline_text);
        offlineText.setText(res.getLabel(54));
        contentHolder =
                (RelativeLayout) rootView.findViewById(R.id.leaderboard_viewholder);
        // Where the status bar overlaps content, the header gets a 10dp inset on every side plus
        // the status bar height on top. With 10dp as 30px and a 72px bar, the top padding is
        // 102px.
        if (AppUtils.hasStatusBarSpace()) {
            int inset = AppUtils.dpToPx(10, getActivity());
            pageDetails.setPadding(
                    inset,
                    AppUtils.getStatusBarHeight(getActivity()) + inset,
                    inset,
                    inset);
        }
        // The request is sent last, after the swipe layout, list and offline text are assigned,
        // because the reply handler uses all three.
        loadLeaderboard();
        return rootView;
    }
}
