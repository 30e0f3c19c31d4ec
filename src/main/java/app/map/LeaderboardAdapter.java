/*
 * Binds leaderboard entries to list rows that show rank, name, points and achievement progress.
 * Each row is styled from its entry: ranks 1 to 3 get their own backgrounds, the signed-in user's
 * row takes a session theme color, and a complete achievement count uses the first-place color.
 * Profile pictures load asynchronously through Picasso.
 */
package app.map;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import app.core.AppUtils;
import app.core.Logger;
import app.core.ResourceCache;

import uk.co.zalravan.ibtm.R;

class LeaderboardAdapter extends BaseAdapter {
    
    /**
     * Groups digits with commas and drops decimals, so 1234567 points show as 1,234,567.
     */
    DecimalFormat pointsFormat;
    ResourceCache session;
    private Context context;
    private ArrayList entries;
    /**
     * This is the denominator of every row's achievement count; a row whose count equals it is
     * drawn in the first-place color.
     */
    private int totalAchievements;
    
    final LeaderboardFragment fragment;
    
    public LeaderboardAdapter(LeaderboardFragment fragment, Context context, ArrayList entries, int totalAchievements) {
        super();
        this.fragment = fragment;
        this.context = context;
        this.entries = entries;
        this.totalAchievements = totalAchievements;
        session = ResourceCache.getInstance(context);
        pointsFormat = new DecimalFormat("#,###,###,###");
    }
    
    /**
     * Casts the stored item, so the list must hold only LeaderboardEntry objects.
     */
    public LeaderboardEntry getEntry(int position) {
        return (LeaderboardEntry) entries.get(position);
    }
    
    @Override
    public int getCount() {
        return entries.size();
    }
    
    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled row is offered. A recycled row keeps its last
        // entry's styling, so each color and background below is set on every path.
        if (convertView == null) {
            convertView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.leaderboard_cell, null, false);
        }
        TextView nameText = (TextView) convertView.findViewById(R.id.leaderboard_user_name);
        TextView pointsText = (TextView) convertView.findViewById(R.id.leaderboard_user_points);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.leaderboard_profile_picture);
        TextView positionText = (TextView) convertView.findViewById(R.id.leaderboard_user_position);
        TextView achievementCountText = (TextView) convertView.findViewById(R.id.leaderboard_achievement_count_text);
        ImageView achievementIcon = (ImageView) convertView.findViewById(R.id.leaderboard_achievement_icon);
        View positionBg = convertView.findViewById(R.id.leaderboard_user_position_background);
        // The picture is reset to the blank thumbnail first so a recycled row never shows the
        // previous user's picture while the new one loads.
        imageView.setImageResource(R.drawable.blank_thumbnail);
        nameText.setText(((LeaderboardEntry) entries.get(position)).displayName);
        // The top three positions get their own background
        switch (((LeaderboardEntry) entries.get(position)).position) {
            case 1:
                positionBg.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.leaderboard_position_1));
                positionText.setTextColor(Color.WHITE);
                break;
            case 2:
                positionBg.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.leaderboard_position_2));
                positionText.setTextColor(Color.WHITE);
                break;
            case 3:
                positionBg.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.leaderboard_position_3));
                positionText.setTextColor(Color.WHITE);
                break;
            // Ranks other than 1 to 3, including 0 or negative values, get a plain white
            // background and black rank text.
            default:
                positionBg.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                positionText.setTextColor(Color.BLACK);
        }
        // The row whose public id matches the stored profile id belongs to the signed-in user, so
        // its name and points take the session theme color.
        if (((LeaderboardEntry) entries.get(position)).publicId.equals(session.getProfileString("publicId"))) {
            nameText.setTextColor(session.getColor(11));
            pointsText.setTextColor(session.getColor(11));
        } else {
            nameText.setTextColor(Color.parseColor("#000000"));
            pointsText.setTextColor(Color.parseColor("#000000"));
        }
        // Only an exact match counts. With a total of 0, which the fragment uses when the server
        // omits it, every entry with zero achievements is highlighted.
        if (((LeaderboardEntry) entries.get(position)).achievementCount == totalAchievements) {
            achievementIcon.setColorFilter(
                fragment.getActivity().getResources().getColor(R.color.leaderboardFirstPlace));
            achievementCountText.setTextColor(
                fragment.getActivity().getResources().getColor(R.color.leaderboardFirstPlace));
        } else {
            achievementIcon.setColorFilter(Color.parseColor("#000000"));
            achievementCountText.setTextColor(Color.parseColor("#000000"));
        }
        // For 2500 points this gives the formatted 2,500, then a space, then the session's points
        // label.
        pointsText.setText(pointsFormat.format(
                ((LeaderboardEntry) entries.get(position)).points)
                + " "
                + session.getLabel(Logger.LABEL_POINTS));
        // Shown as count over total, for example 7/20.
        achievementCountText.setText(
            ((LeaderboardEntry) entries.get(position)).achievementCount + "/" + totalAchievements);
        com.squareup.picasso.Picasso.get()
            .load(((LeaderboardEntry) entries.get(position)).imageUrl)
            .placeholder(R.drawable.blank_thumbnail)
            .into(imageView);
        // The rank number is followed by its ordinal suffix from AppUtils, drawn as small
        // superscript text through HTML markup.
        positionText.setText(Html.fromHtml((((LeaderboardEntry) entries.get(position)).position
            + "<sup><small>"
            + AppUtils.getOrdinalSuffix(((LeaderboardEntry) entries.get(position)).position)
            + "</small></sup>")));
        return convertView;
    }
}
