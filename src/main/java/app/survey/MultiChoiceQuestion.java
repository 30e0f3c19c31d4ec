/*
 * Renders the shared title and question text, then a two-option segmented control whose labels
 * come from ResourceCache. The highlight color passed in marks the selected option. The answer and
 * its presence are read back from the control's own state, so render must run before getAnswer or
 * hasAnswer is called.
 */
package app.survey;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import au.com.welvavan.evie.Views.SegmentedRadioGroup;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.AppUtils;
import app.core.Logger;
import app.core.ResourceCache;

public class MultiChoiceQuestion extends Question {

    private SegmentedRadioGroup segmentedGroup;

    public MultiChoiceQuestion(JSONObject q) {
        super(q);
    }

    @Override
    public void render(Context context, LayoutInflater inflater, LinearLayout layout, int color) throws JSONException {
        // The base class adds the title and question text first, so the control appears below
        // them.
        super.render(context, inflater, layout, color);

        segmentedGroup = new SegmentedRadioGroup(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(60, context));
        segmentedGroup.setLayoutParams(params);
        segmentedGroup.setTextSize(22);
        segmentedGroup.setButtonBackgroundColour(0xffeeeeee);
        segmentedGroup.setSelectedTextColour(0xffffffff);
        segmentedGroup.setUnselectedTextColour(0xff95969a);
        segmentedGroup.setHighlightColour(color);
        // Exactly two options, both labels looked up by Logger constants through the context's
        // ResourceCache instance.
        segmentedGroup.setOptions(new String[]{
                ResourceCache.getInstance(context).getLabel(Logger.FIRST_OPTION_LABEL),
                ResourceCache.getInstance(context).getLabel(Logger.SECOND_OPTION_LABEL)
        });
        layout.addView(segmentedGroup);
    }

    @Override
    public String getAnswer() {
        return segmentedGroup.getData();
    }

    @Override
    public boolean hasAnswer() {
        return segmentedGroup.hasSelection();
    }
}
