/*
 * Switches the points screen to the leaderboard tab on every click, with no condition.
 */
package app.map;

import android.view.View;

class LeaderboardClickListener implements View.OnClickListener {

    final PointsFragment owner;

    LeaderboardClickListener(PointsFragment o) {
        owner = o;
    }

    @Override
    public void onClick(View v) {
        owner.showTab(MapTab.LEADERBOARD);
    }
}
