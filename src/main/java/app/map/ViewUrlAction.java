/*
 * A bottom-sheet action that keeps its PointsFragment and reads the fragment's current tab only
 * when performed.
 */
package app.map;

import android.webkit.WebView;

import app.core.IntentHelper;
import app.webbridge.BottomSheetAction;

/**
 * "Open in browser" for PointsFragment: opens the page of the tab being shown.
 */
class ViewUrlAction implements BottomSheetAction {

    final PointsFragment owner;

    ViewUrlAction(PointsFragment o) {
        owner = o;
    }

    @Override
    public void perform() {
        // Any tab other than ACHIEVEMENTS, LEADERBOARD included, uses the leaderboard view.
        WebView shown = owner.tab == MapTab.ACHIEVEMENTS ? owner.achievementWebView : owner.leaderboardWebView;
        // Nothing happens if that view is gone or has not loaded a URL yet.
        if (shown != null && shown.getUrl() != null)
            IntentHelper.openUrl(owner.getActivity(), shown.getUrl());
    }
}
