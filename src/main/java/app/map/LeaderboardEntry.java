/*
 * One leaderboard row parsed from the server's profile list: rank position, name, thumbnail link,
 * points and achievement count.
 */
package app.map;

public class LeaderboardEntry {
    
    final LeaderboardFragment fragment;
    
    int achievementCount;
    
    String displayName;
    
    String imageUrl;
    
    String publicId;
    
    int points;
    
    int position;
    
    public LeaderboardEntry(LeaderboardFragment leaderboardFragment) {
        fragment = leaderboardFragment;
    }
}
