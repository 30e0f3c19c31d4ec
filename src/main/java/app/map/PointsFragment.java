/*
 * Hosts two web pages, a top-ten leaderboard and an achievements page, switched by two header
 * buttons with a sliding indicator beneath them. onCreateView builds the header from cached labels
 * and colors, configures both web views, loads the leaderboard at once and keeps the achievements
 * view hidden. showTab swaps visibility, loads achievements on first use and calls updateIndicator
 * to animate the indicator. The tab field records which page is showing, and the achievements
 * button is disabled when ModuleQueries returns no ids for 236.
 */
package app.map;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.ApiUrls;
import app.core.AppUtils;
import app.core.BitmapLoader;
import app.core.ResourceCache;
import app.module.ModuleQueries;
import app.webbridge.BottomSheetTrigger;

import uk.co.zalravan.ibtm.R;

public class PointsFragment extends MapFragment2 {
    
    WebView achievementWebView;
    
    RelativeLayout achievementButton;
    
    RelativeLayout leaderboardButton;
    
    WebView leaderboardWebView;
    
    RelativeLayout mainLayout;
    
    ImageView notificationsIcon;
    
    ImageView feedIcon;
    
    private int pageIndex;
    
    private View pageIndicator;
    
    View rootView2;
    
    /**
     * Starts on the leaderboard to match the views onCreateView shows, so showTab(LEADERBOARD)
     * before any switch returns at once.
     */
    MapTab tab = MapTab.LEADERBOARD;
    
    /**
     * Each call animates from the indicator's laid-out position, and fillAfter holds it at the end
     * point. The leaderboard tab shifts it left by the achievements button width. The achievements
     * tab shifts it by that width minus its on-screen x, so a 540px button with the indicator at x
     * 540 gives no shift.
     */
    final void updateIndicator() {
        this.pageIndicator.setVisibility(View.VISIBLE);
        int[] location = new int[2];
        this.pageIndicator.getLocationOnScreen(location);
        TranslateAnimation translateAnimation;
        if (this.tab == MapTab.LEADERBOARD) {
            translateAnimation =
                    new TranslateAnimation(
                            0.0f, (float) (-this.achievementButton.getWidth()), 0.0f, 0.0f);
            translateAnimation.setDuration(100);
            translateAnimation.setFillAfter(true);
            this.pageIndicator.startAnimation(translateAnimation);
        } else if (this.tab == MapTab.ACHIEVEMENTS) {
            translateAnimation =
                    new TranslateAnimation(
                            0.0f,
                            (float) (this.achievementButton.getWidth() - location[0]),
                            0.0f,
                            0.0f);
            translateAnimation.setDuration(100);
            translateAnimation.setFillAfter(true);
            this.pageIndicator.startAnimation(translateAnimation);
        }
    }
    
    /**
     * Enables JavaScript, zoom, wide viewport, DOM storage and the database, starts at 50 percent
     * scale, and sets the app's user agent and a MapWebViewClient. An exception is printed and
     * swallowed, so any settings after the failing call are skipped.
     */
    private void configureWebView(WebView webView) {
        try {
            webView.setInitialScale(50);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setUserAgentString(AppUtils.getUserAgent(webView));
            webView.setWebViewClient(new MapWebViewClient(this));
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setDatabaseEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    final void showTab(MapTab targetTab) {
        // Selecting the tab already shown does nothing, not even the indicator animation.
        if (this.tab == targetTab) {
            return;
        }
        this.tab = targetTab;
        if (targetTab == MapTab.LEADERBOARD) {
            this.leaderboardWebView.setVisibility(View.VISIBLE);
            this.achievementWebView.setVisibility(View.GONE);
        } else {
            // The achievements page is loaded the first time its tab is shown
            if (TextUtils.isEmpty(this.achievementWebView.getUrl())) {
                WebView webViewAchieve = this.achievementWebView;
                // The URL is the achievement page address, a question mark and the session query
                // string.
                StringBuilder sb = new StringBuilder();
                sb.append(ApiUrls.getAchievementPageUrl());
                sb.append("?");
                ResourceCache.getInstance(getContext());
                sb.append(ResourceCache.buildQueryString(getContext()));
                webViewAchieve.loadUrl(sb.toString());
                // The loading overlay is hidden again once the achievements load starts.
                hideLoadingOverlay(this.rootView2);
            }
            this.leaderboardWebView.setVisibility(View.GONE);
            this.achievementWebView.setVisibility(View.VISIBLE);
        }
        // Runs after the visibility swap, on every real tab change.
        updateIndicator();
    }
    
    @Override
    public void setVenueId(int i) {
        this.pageIndex = i;
    }
    
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView2 = layoutInflater.inflate(R.layout.points_fragment, null, false);
        hideLoadingOverlay(this.rootView2);
        this.mainLayout = (RelativeLayout) this.rootView2.findViewById(R.id.main_layout);
        this.leaderboardButton = (RelativeLayout) this.rootView2.findViewById(R.id.leaderboard_button_holder);
        this.achievementButton = (RelativeLayout) this.rootView2.findViewById(R.id.achievement_button_holder);
        this.feedIcon = (ImageView) this.rootView2.findViewById(R.id.feed_button_icon);
        this.notificationsIcon = (ImageView) this.rootView2.findViewById(R.id.notifications_button_icon);
        this.pageIndicator = this.rootView2.findViewById(R.id.page_indicator);
        ResourceCache cache = ResourceCache.getInstance(getContext());
        ((TextView) this.rootView2.findViewById(R.id.points_page_error)).setText(cache.getLabel(301));
        // With no module ids for 236, the achievements button is disabled and dimmed to 30
        // percent; the count is also passed to its click listener.
        int size = ModuleQueries.loadModuleIds(getActivity(), 236).size();
        if (size == 0) {
            this.achievementButton.setEnabled(false);
            this.achievementButton.setAlpha(0.3f);
        }
        this.leaderboardButton.setOnClickListener(new LeaderboardClickListener(this));
        this.achievementButton.setOnClickListener(new AchievementsClickListener(this, size));
        // One theme color tints the title, both button labels, both icons and the indicator.
        int color = cache.getColor(9);
        TextView pageTitleText = (TextView) this.rootView2.findViewById(R.id.page_name);
        pageTitleText.setText(cache.getLabel(203));
        pageTitleText.setTextColor(color);
        TextView mapButtonText = (TextView) this.rootView2.findViewById(R.id.leaderboard_button_text);
        mapButtonText.setText(cache.getLabel(203));
        mapButtonText.setTextColor(color);
        TextView listButtonText = (TextView) this.rootView2.findViewById(R.id.achievements_button_text);
        listButtonText.setText(cache.getLabel(201));
        listButtonText.setTextColor(color);
        Bitmap feedBitmap =
                BitmapLoader.loadBitmap(getActivity(), R.drawable.leaderboard_ranking_icon, color);
        Bitmap notifyBitmap =
                BitmapLoader.loadBitmap(getActivity(), R.drawable.leaderboard_achievement_icon, color);
        this.feedIcon.setImageBitmap(feedBitmap);
        this.notificationsIcon.setImageBitmap(notifyBitmap);
        this.pageIndicator.setBackgroundColor(color);
        RelativeLayout pageDetailsLayout = (RelativeLayout) this.rootView2.findViewById(R.id.page_details);
        pageDetailsLayout.setBackgroundColor(cache.getColor(8));
        // Top padding is 10dp plus the status bar height when the status bar overlaps the layout.
        if (AppUtils.hasStatusBarSpace()) {
            pageDetailsLayout.setPadding(
                    0,
                    AppUtils.dpToPx(10, getActivity()) + AppUtils.getStatusBarHeight(getActivity()),
                    0,
                    0);
        }
        this.leaderboardWebView = (WebView) this.rootView2.findViewById(R.id.leaderboard_webview);
        this.achievementWebView = (WebView) this.rootView2.findViewById(R.id.achievement_webview);
        // Attaches a BottomSheetTrigger to the leaderboard web view and the external settings
        // view, with a ViewUrlAction bound to this fragment.
        new BottomSheetTrigger(getContext(), this.leaderboardWebView, rootView2.findViewById(R.id.web_fragment_refresh_external_settings), new ViewUrlAction(this));
        for (int k = 0; k < 2; k++) {
            configureWebView(this.leaderboardWebView);
            configureWebView(this.achievementWebView);
        }
        // Achievements stay hidden until showTab selects them, matching the starting tab.
        this.achievementWebView.setVisibility(View.GONE);
        this.achievementButton.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutWatcher(this));
        WebView webViewLeader = this.leaderboardWebView;
        // The top-ten leaderboard loads immediately, using the same question mark plus query
        // string form as the achievements page.
        StringBuilder sb2 = new StringBuilder();
        sb2.append(ApiUrls.getLeaderboardTopTenUrl());
        sb2.append("?");
        ResourceCache.getInstance(getContext());
        sb2.append(ResourceCache.buildQueryString(getContext()));
        webViewLeader.loadUrl(sb2.toString());
        return this.rootView2;
    }
}
