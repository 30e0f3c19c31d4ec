/*
 * Base class for survey questions built from a JSON object. render adds a title view and the
 * "questionText" to the layout, then subclasses append their own input and report it through
 * getAnswer and hasAnswer.
 */
package app.survey;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.AppUtils;
import app.core.ResourceCache;
import app.core.ViewFactory;

public abstract class Question {

    protected JSONObject json;

    protected int position;

    public Question(JSONObject o) {
        json = o;
    }

    public void render(Context context, LayoutInflater inflater, LinearLayout layout, int color) throws JSONException {

        int dpHeight = 14;
        int px = AppUtils.dpToPx(dpHeight, context);

        // The render color is kept in position; AnswerClickListener uses it as the text color of
        // the selected row.
        this.position = color;

        layout.addView(ViewFactory.createTitleView(context, ResourceCache.getInstance(context).getLabel(3009), color, px));
        layout.addView(ViewFactory.createMarginedTextView(context, json.getString("questionText"), px));

    }

    public abstract String getAnswer();

    /**
     * Falls back to 0, after printing the stack trace, when "questionId" is missing or not an int.
     */
    public int getQuestionId()
    {
        int questionId = 0;
        try {
            questionId = json.getInt("questionId");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return questionId;
    }

    public abstract boolean hasAnswer();
}
