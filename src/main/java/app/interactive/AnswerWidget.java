/*
 * Base for the answer inputs of a session question: populate adds a question heading, a grey
 * caption holding the question text and an answer heading to the parent, and each subclass calls
 * it first, then appends its own input below. The brand colour passed to populate is kept in
 * answerWidth, which OptionClickListener later uses as its highlight colour. Subclasses report
 * input through the listener given to setListener, so it must be set before the user can touch the
 * input.
 */
package app.interactive;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.AppUtils;
import app.core.Logger;
import app.core.ResourceCache;
import app.model.SessionQuestion;

public abstract class AnswerWidget {

    protected AnswerInputListener listener;

    protected int answerWidth;

    /**
     * Heading text at size 22 in the given colour; bottom padding, not a margin, separates it from
     * the next row.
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

    /**
     * The one pixel value is used both as the bottom margin and as the padding on all four sides
     * of the grey box.
     */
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


    public void populate(Context context, LinearLayout parent, int brandColor, SessionQuestion question) {
        int bottomMargin = AppUtils.dpToPx(14, context);
        // Kept for OptionClickListener, which paints the tapped option's row with this colour.
        this.answerWidth = brandColor;

        ResourceCache resourceCache = ResourceCache.getInstance(context);
        parent.addView(createHeading(context, resourceCache.getLabel(Logger.LABEL_QUESTION), brandColor, bottomMargin));
        String label = question.text;
        parent.addView(createCaption(context, label, bottomMargin)); // the content of the question
        parent.addView(createHeading(context, resourceCache.getLabel(Logger.LABEL_ANSWER), brandColor, bottomMargin));
    }

    public abstract int getAnswer();

    public abstract boolean hasAnswer();

    public void setListener(AnswerInputListener inputListener) {
        listener = inputListener;
    }
}
