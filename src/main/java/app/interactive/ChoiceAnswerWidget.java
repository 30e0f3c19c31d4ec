package app.interactive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import app.core.AppUtils;
import app.core.ViewFactory;
import app.model.QuestionOption;
import app.model.SessionQuestion;

/**
 * Lists the question's options as numbered bullet rows with a divider under each, and records
 * which one was tapped. The taps are handled by OptionClickListener, which recolours the rows kept
 * in optionViews and writes the tapped option's id into selectedIndex.
 */
public class ChoiceAnswerWidget extends AnswerWidget {
    ArrayList optionViews;
    /**
     * -1 means nothing has been tapped yet; after a tap this holds the option id from the row tag,
     * not the row's position.
     */
    int selectedIndex = -1;

    @Override
    public void populate(Context context, LinearLayout parent, int brandColor, SessionQuestion question) {
        super.populate(context, parent, brandColor, question);
        optionViews = new ArrayList();
        int margin = AppUtils.dpToPx(2, context);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Numbering starts at 1, so the third option is labelled "3".
        int index = 1;
        for (QuestionOption choice : (ArrayList<QuestionOption>) question.options) {
            View option = ViewFactory.createBulletRow(inflater, choice.text, Integer.toString(index));
            option.setTag(choice.id); // we want to put the identifier as the index
            option.setOnClickListener(clickListener);

            optionViews.add(option);

            parent.addView(option);
            parent.addView(ViewFactory.createDivider(context, margin));
            index++;
        }
    }

    private final View.OnClickListener clickListener = new OptionClickListener(this);

    @Override
    public int getAnswer() {
        return selectedIndex;
    }

    @Override
    public boolean hasAnswer() {
        return selectedIndex > -1;
    }
}
