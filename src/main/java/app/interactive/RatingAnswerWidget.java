/*
 * Adds a 100 dp tall star rating bar, drawn with normal and selected star images and the brand
 * colour, under the question headings. Each rating change reaches the input listener through
 * RatingChangeListener, and the answer is whatever the bar reports.
 */
package app.interactive;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import au.com.welvavan.evie.Views.StarRatingBar;

import app.core.AppUtils;
import app.model.SessionQuestion;

import uk.co.zalravan.ibtm.R;

public class RatingAnswerWidget extends AnswerWidget {

    private StarRatingBar ratingBar;

    @Override
    public void populate(Context context, LinearLayout parent, int brandColor, SessionQuestion question) {
        super.populate(context, parent, brandColor, question);

        ratingBar = new StarRatingBar(context);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(100, context));
        ratingBar.setOnInputListener(new RatingChangeListener(this));
        ratingBar.setLayoutParams(params);
        ratingBar.configure(R.drawable.feedback_star, R.drawable.feedback_star_selected, brandColor, 0xFFEEEEEE);
        ratingBar.build();
        parent.addView(ratingBar);
    }

    @Override
    public int getAnswer() {
        return ratingBar.getAnswer();
    }

    @Override
    public boolean hasAnswer() {
        // A selected index of 0 counts as no answer.
        return ratingBar.getSelectedIndex() > 0;
    }
}
