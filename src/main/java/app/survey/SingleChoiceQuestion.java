/*
 * Adds a multi-line text box, 150 dp high with its text aligned to the top, below the shared title
 * and question. The answer is whatever text was typed, so render must run before getAnswer or
 * hasAnswer.
 */
package app.survey;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.AppUtils;

public class SingleChoiceQuestion extends Question {

    EditText editText;

    public SingleChoiceQuestion(JSONObject q) {
        super(q);

    }


    @Override
    public void render(Context context, LayoutInflater inflater, LinearLayout layout, int color) throws JSONException {
        super.render(context, inflater, layout, color);

        editText = new EditText(context);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(150, context));
        params.gravity = Gravity.TOP;
        editText.setGravity(Gravity.TOP);
        editText.setLayoutParams(params);
        layout.addView(editText);
    }

    @Override
    public String getAnswer() {
        return editText.getText().toString();
    }

    @Override
    public boolean hasAnswer() {
        // Any text at all, even whitespace alone, counts as an answer.
        return editText.getText().toString().length() > 0;
    }
}
