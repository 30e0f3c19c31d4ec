/*
 * Shows each entry of the "questionAnswers" array as a numbered row and stores the moduleId of the
 * tapped row. Every row shares one AnswerClickListener, which reads answerViews and owner.position
 * and writes selectedModuleId. getAnswer returns that id as text, "-1" until a row is tapped.
 */
package app.survey;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.AppUtils;
import app.core.ViewFactory;

public class RatingQuestion extends Question {

    /**
     * -1 means nothing selected; hasAnswer counts any larger id as an answer.
     */
    int selectedModuleId = -1;

    /**
     * Rebuilt on each render, and read by AnswerClickListener to reset every row's colors.
     */
    ArrayList answerViews;

    private final View.OnClickListener answerClickListener = new AnswerClickListener(this);

    public RatingQuestion(JSONObject q) {
        super(q);
    }

    @Override
    public void render(Context context, LayoutInflater inflater, LinearLayout layout, int color) throws JSONException {

        super.render(context, inflater, layout, color);

        answerViews = new ArrayList<>();

        JSONArray array = json.getJSONArray("questionAnswers");
        int px2dp = AppUtils.dpToPx(2, context);
        for(int i = 0; i < array.length(); i++)
        {
            JSONObject item = array.getJSONObject(i);

            String answerText = item.getString("answerText");

            // Rows are labelled "1.", "2." and so on by position, using Locale.ENGLISH so the
            // digits don't depend on the device locale.
            View row = ViewFactory.createBulletRow(inflater, answerText, String.format(Locale.ENGLISH, "%d.", i+1));
            // The boxed moduleId tag is what the listener casts back to Integer.
            row.setTag(item.getInt("moduleId"));
            row.setOnClickListener(answerClickListener);
            answerViews.add(row);

            layout.addView(row);
            layout.addView(ViewFactory.createDivider(context, px2dp));

        }

    }

    @Override
    public String getAnswer() {
        return Integer.toString(selectedModuleId);
    }

    @Override
    public boolean hasAnswer() {
        return selectedModuleId > -1;
    }
}
