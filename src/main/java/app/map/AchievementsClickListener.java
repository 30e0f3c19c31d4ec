/*
 * Switches the points screen to the achievements tab on click, but only when the count given at
 * construction is above zero.
 */
package app.map;

import android.view.View;

class AchievementsClickListener implements View.OnClickListener {

    final int achievementCount;
    final PointsFragment owner;

    AchievementsClickListener(PointsFragment o, int c) {
        achievementCount = c;
        owner = o;
    }

    @Override
    public void onClick(View v) {
        if (achievementCount > 0)
            owner.showTab(MapTab.ACHIEVEMENTS);
    }
}
