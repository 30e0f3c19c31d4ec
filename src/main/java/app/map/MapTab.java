/*
 * ViewUrlAction reads it to pick which WebView's URL to open.
 */
package app.map;

/**
 * The two web pages of PointsFragment.
 */
enum MapTab {
    LEADERBOARD,
    ACHIEVEMENTS
}
