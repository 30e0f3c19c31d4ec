/*
 * Posts to the given URL through JsonObjectTask and passes whatever object it loads to the
 * leaderboard fragment's onLeaderboardLoaded, unless the fragment has lost its activity.
 */
package app.map;

import org.json.JSONObject;

import app.task.JsonObjectTask;

/**
 * Posts the leaderboard request and hands the reply, or null when offline, to the fragment.
 */
class InfoRequestCallback extends JsonObjectTask {

    final LeaderboardFragment fragment;

    InfoRequestCallback(LeaderboardFragment fragment, String url) {
        super(url);
        this.fragment = fragment;
    }

    @Override
    public void onObjectLoaded(JSONObject result) {
        // The reply may arrive after the page has been closed.
        if (fragment.getActivity() == null)
            return;
        fragment.onLeaderboardLoaded(result);
    }
}
