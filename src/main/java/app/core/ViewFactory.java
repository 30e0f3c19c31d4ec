/*
 * Static builders for survey and voting screens. They create styled TextViews, a divider, a bullet
 * row inflated from a layout, and a Question subclass chosen by the JSON questionType. The view
 * builders set LinearLayout.LayoutParams, which only a LinearLayout parent reads.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.survey.MultiChoiceQuestion;
import app.survey.Question;
import app.survey.RatingQuestion;
import app.survey.SingleChoiceQuestion;
import app.survey.TextQuestion;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.zalravan.ibtm.R;

public abstract class ViewFactory {
    public static TextView createMarginedTextView(Context context, String text, int px) {
        TextView view = new TextView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The same px value sets the bottom margin and all four paddings.
        lp.bottomMargin = px;
        view.setLayoutParams(lp);
        // A null family with style 0 keeps the default typeface in normal style.
        view.setTypeface(null, 0);
        view.setTextSize(20.0f);
        view.setTextColor(-11711155);
        view.setBackgroundColor(-1118482);
        view.setPadding(px, px, px, px);
        view.setText(text);
        return view;
    }

    public static ViewGroup createBulletRow(LayoutInflater inflater, String text, String index) {
        // The layout's first child shows the index and its second child shows the text.
        ViewGroup row = (ViewGroup) inflater.inflate(R.layout.voting_bullet, null);
        ((TextView) row.getChildAt(0)).setText(index);
        ((TextView) row.getChildAt(1)).setText(text);
        return row;
    }

    public static TextView createTitleView(Context context, String text, int color, int paddingBottom) {
        TextView view = new TextView(context);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setTextSize(20.0f);
        view.setTextColor(color);
        view.setText(text);
        view.setPadding(0, 0, 0, paddingBottom);
        return view;
    }

    public static Question createQuestion(JSONObject json) throws JSONException {
        // Types 1 to 4 map to text, multi-choice, single-choice and rating questions. Any other
        // type returns null, and a missing questionType throws JSONException.
        switch (json.getInt("questionType")) {
            case 1:
                return new TextQuestion(json);
            case 2:
                return new MultiChoiceQuestion(json);
            case 3:
                return new SingleChoiceQuestion(json);
            case 4:
                return new RatingQuestion(json);
            default:
                return null;
        }
    }

    public static View createDivider(Context context, int height) {
        View divider = new View(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        // The height is also used as the top and bottom margin. For example, height 2 gives a
        // 2-pixel line with 2 pixels of space above and below it.
        params.setMargins(0, height, 0, height);
        divider.setLayoutParams(params);
        divider.setBackgroundColor(-1907998);
        return divider;
    }
}
