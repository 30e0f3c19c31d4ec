/*
 * Adds a StarRatingBar below the shared title and question, styled with two star drawables, the
 * render color and a fixed second color. The answer is the bar's own data string. render must run
 * first because it creates the bar that both getters read.
 */
package app.survey;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import au.com.welvavan.evie.Views.StarRatingBar;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.AppUtils;

import uk.co.zalravan.ibtm.R;

public class TextQuestion extends Question {

    private StarRatingBar ratingBar;

    public TextQuestion(JSONObject q) {
        super(q);
    }

    @Override
    public void render(Context context, LayoutInflater inflater, LinearLayout layout, int color) throws JSONException {
        super.render(context, inflater, layout, color);

        ratingBar = new StarRatingBar(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(100, context));
        ratingBar.setLayoutParams(params);
        ratingBar.setStarStyle(R.drawable.feedback_star, R.drawable.feedback_star_selected, color, 0xffeeeeee);
        // createStars comes after setStarStyle, so the stars are built with the style just set.
        ratingBar.createStars();
        layout.addView(ratingBar);
    }

    @Override
    public String getAnswer() {
        return ratingBar.getData();
    }

    @Override
    public boolean hasAnswer() {
        // Only a selected index above zero counts as an answer.
        return ratingBar.getSelectedIndex() > 0;
    }
}
