/*
 * Turns a tap on a leaderboard row into the public profile of that row's entry, opened by the
 * hosting PortalActivity with the entry's publicId.
 */
package app.map;

import android.view.View;
import android.widget.AdapterView;

import app.main.PortalActivity;

/**
 * Opens the public profile of the tapped leaderboard row.
 */
class ListItemClickHandler implements AdapterView.OnItemClickListener {

    final LeaderboardFragment fragment;

    ListItemClickHandler(LeaderboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A detached fragment gives a null activity, which fails this test as well, so the tap is
        // dropped.
        if (!(fragment.getActivity() instanceof PortalActivity))
            return;
        // The cast relies on the list adapter holding LeaderboardEntry items.
        LeaderboardEntry entry = (LeaderboardEntry) parent.getItemAtPosition(position);
        // Opened above the leaderboard, the same stack depth other in-page profile links use.
        ((PortalActivity) fragment.getActivity()).openPublicProfile(fragment.getActivity(), entry.publicId, 1001);
    }
}
