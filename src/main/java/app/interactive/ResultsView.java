/*
 * Scrollable poll results: populate builds a padded vertical column with the question headings and
 * one row per option showing its text, its share of all votes as a percentage, and a bar in the
 * brand colour. Each row is kept in rowViews under its option id, so updatePercentages can rewrite
 * just the numbers and bar lengths in place without rebuilding. populate must run before
 * updatePercentages, since rowViews is created there.
 */
package app.interactive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import au.com.welvavan.evie.SharedUI.InteractiveSessions.ResultBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import app.core.AppUtils;
import app.core.Logger;
import app.core.ResourceCache;
import app.model.InteractiveSession;
import app.model.QuestionOption;

import uk.co.zalravan.ibtm.R;

public class ResultsView extends ScrollView {
    /**
     * Maps an option id to its inflated result row; options that appear only after populate have
     * no entry and are skipped on update.
     */
    private HashMap rowViews;
    private LinearLayout container;
    private int width;

    public ResultsView(Context con) {
        super(con);
    }

    /**
     * Same styling as the answer widgets' heading: size 22 text, with bottom padding as the
     * spacing.
     */
    private TextView createHeading(Context con, String text, int textColor, int bottomPadding) {
        TextView headingView = new TextView(con);
        headingView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headingView.setTextSize(22);
        headingView.setTextColor(textColor);
        headingView.setText(text);

        headingView.setPadding(0, 0, 0, bottomPadding);

        return headingView;
    }

    public TextView createCaption(Context context, String caption, int bottomMargin) {
        TextView captionView = new TextView(context);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelParams.bottomMargin = bottomMargin;
        captionView.setLayoutParams(labelParams);
        captionView.setTextSize(18);
        captionView.setTextColor(0xFF4D4D4D);
        captionView.setBackgroundColor(0xFFEEEEEE);
        captionView.setPadding(bottomMargin, bottomMargin, bottomMargin, bottomMargin);
        captionView.setText(caption);
        return captionView;
    }

    // When initially created, fill the layout with enough view to show all the contents
    public void populate(InteractiveSession setup, int viewWidth) {
        rowViews = new HashMap();
        int padding = AppUtils.dpToPx(8, getContext());
        // Width left inside the container's side padding; for example, a 1080 px view with padding
        // of 24 px leaves 1032 px.
        width = viewWidth - (padding * 2);
        container = new LinearLayout(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(params);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(padding, padding, padding, padding);

        // populate must run only once: a ScrollView accepts a single child, so a second call
        // throws when it adds another container.
        addView(container);

        int bottomMargin = AppUtils.dpToPx(14, getContext());
        ResourceCache resourceCache = ResourceCache.getInstance(getContext());
        int brandColor = resourceCache.getColor(11);

        container.addView(createHeading(getContext(), resourceCache.getLabel(Logger.LABEL_QUESTION), brandColor, bottomMargin));
        container.addView(createCaption(getContext(), setup.question.text, bottomMargin));
        container.addView(createHeading(getContext(), resourceCache.getLabel(Logger.LABEL_RESULTS), brandColor, bottomMargin));

        // Float so the division below is fractional; with zero total votes every percent is 0.
        float total = setup.question.getTotalVotes();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // One params object is shared by every spacer view, giving an 8 dp gap below each row.
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(8, getContext()));
        for (QuestionOption rec : (ArrayList<QuestionOption>) setup.question.options) {
            RelativeLayout vote = (RelativeLayout) inflater.inflate(R.layout.interactive_session_result, null);
            TextView choiceLabel = (TextView) vote.findViewById(R.id.is_result_question);
            choiceLabel.setText(rec.text);
            // percent is a fraction from 0 to 1: 3 votes out of 8 gives 0.375, which the bar
            // receives as is and the label shows as "37.5%".
            float percent = total == 0 ? 0 : rec.votes / total;
            TextView pcLabel = (TextView) vote.findViewById(R.id.is_result_percent);
            // The English locale keeps "." as the decimal point whatever the device locale is.
            pcLabel.setText(String.format(Locale.ENGLISH, "%.1f%%", 100f * percent));
            ResultBar resultBar = (ResultBar) vote.findViewById(R.id.is_result_bar);
            resultBar.setBarColour(brandColor);
            resultBar.setPercent(percent);
            // Rows are keyed by option id, so if two options shared an id only the last row would
            // stay reachable for updates.
            rowViews.put(rec.id, vote);
            container.addView(vote);

            View padder = new View(getContext());
            padder.setLayoutParams(barParams);

            container.addView(padder);
        }
    }

    public void updatePercentages(InteractiveSession setup) {
        float total = setup.question.getTotalVotes();
        // With no votes the rows keep their previous values rather than dropping to 0%.
        if (total == 0) return;

        for (QuestionOption rec : (ArrayList<QuestionOption>) setup.question.options) {
            if (rowViews.containsKey(rec.id) == false) continue;
            RelativeLayout vote = (RelativeLayout) rowViews.get(rec.id);
            float percent = rec.votes / total;
            TextView pcLabel = (TextView) vote.findViewById(R.id.is_result_percent);
            pcLabel.setText(String.format(Locale.ENGLISH, "%.1f%%", 100f * percent));
            ResultBar resultBar = (ResultBar) vote.findViewById(R.id.is_result_bar);
            resultBar.setPercent(percent);
        }
    }
}
