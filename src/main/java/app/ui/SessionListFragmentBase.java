/*
 * Fetches the open sessions from the server and lists their names. populateContent sets up an
 * empty list backed by SessionNameAdapter and shows a loading state. onResume posts
 * DelayedRefreshRunnable after one second and onPause cancels it. fetchSessions sends the request
 * through a ContentTask, parseSessions rebuilds the list from a response, and scheduleRefresh
 * queues the runnable again five seconds later.
 */
package app.ui;

import android.os.Handler;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.zalravan.ibtm.R;

import app.core.ApiUrls;
import app.core.AppUtils;
import app.core.ResourceCache;
import app.main.CategoryFilterListFragment;

public class SessionListFragmentBase extends CategoryFilterListFragment {
    private Handler refreshHandler;
    private Runnable refreshRunnable;
    ArrayList<SessionSummary> sessions;

    public SessionListFragmentBase() {
        this.refreshHandler = new Handler();
        this.refreshRunnable = new DelayedRefreshRunnable(this);
    }

    /**
     * Each call replaces the old list with a new one. A JSONException keeps the sessions parsed
     * before it, so if entry 1 lacks a name only entry 0 is listed.
     */
    final void parseSessions(JSONObject response) {
        this.sessions = new ArrayList();
        try {
            JSONArray sessions = response.getJSONArray("sessions");
            for (int i=0; i < sessions.length(); ++i) {
                JSONObject session = sessions.getJSONObject(i);
                SessionSummary item = new SessionSummary(session.getString("name"), session.getString("sessionId"));
                this.sessions.add(item);
            }
        }
        catch (JSONException e) {

        }
        // The cast requires the list view's adapter to be a HeaderViewListAdapter; the BaseAdapter
        // it wraps is the one notified.
        BaseAdapter adapter = (BaseAdapter)((HeaderViewListAdapter) this.listView.getAdapter()).getWrappedAdapter();
        adapter.notifyDataSetChanged();
        this.updateEmptyState();
    }

    /**
     * Removing before posting keeps at most one pending run, so repeated calls just move the next
     * run to 5000 ms from now.
     */
    final void scheduleRefresh() {
        if (this.refreshHandler != null) {
            Handler handler = this.refreshHandler;
            Runnable runnable = this.refreshRunnable;
            handler.removeCallbacks(runnable);
            this.refreshHandler.postDelayed(runnable, 5000);
        }
    }

    private void updateEmptyState() {
        if (this.sessions.size() == 0) {
            this.showNoDataMessage(null, "No Open Sessions");
        }
        else {
            this.hideMessage();
        }
    }

    final void fetchSessions() {
        ResourceCache.getInstance(this.getActivity());
        try {
            JSONObject json = ResourceCache.buildRequestJson(this.getActivity());
            String url = ApiUrls.getPollingClientSessionsUrl();
            ContentTask task = new ContentTask(this, url);
            task.execute(json);
        }
        catch (Exception ex) {
            // If building or starting the request throws, the loading bar is removed and a retry
            // is queued in five seconds, unless the fragment is detached.
            if (this.getActivity() == null) {
                return;
            }
            this.removeProgressBar();
            this.scheduleRefresh();
        }
    }

    public void onPause() {
        if (this.refreshHandler != null) {
            this.refreshHandler.removeCallbacks(this.refreshRunnable);
        }
        super.onPause();
    }

    public void onResume() {
        if (this.refreshHandler != null) {
            this.refreshHandler.removeCallbacks(this.refreshRunnable);
            this.refreshHandler.postDelayed(refreshRunnable, 1000);
        }
        super.onResume();
    }

    @Override
    public void populateContent(RelativeLayout parentContainer) {
        super.populateContent(parentContainer);

        this.sessions = new ArrayList();
        this.listView.setAdapter(new SessionNameAdapter(this));
        this.listView.setDivider(this.getResources().getDrawable(R.drawable.list_seperator_inset));
        this.listView.setDividerHeight(AppUtils.dpToPx(4, this.getActivity()));
        this.listView.setOnItemClickListener(new ListItemClickListener2(this));
        this.showLoading();
    }
}
