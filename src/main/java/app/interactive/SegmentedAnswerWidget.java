/*
 * Yes/no input: under the question headings it adds a 60 dp tall segmented control whose two
 * options are the yes and no labels from the resource cache. Confirmed selections reach the input
 * listener through ChoiceChangeListener, and both the answer value and whether one is selected
 * come from the control.
 */
package app.interactive;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import au.com.welvavan.evie.Views.SegmentedRadioGroup;

import app.core.AppUtils;
import app.core.Logger;
import app.core.ResourceCache;
import app.model.SessionQuestion;

public class SegmentedAnswerWidget extends AnswerWidget {
    private SegmentedRadioGroup segmentControl;

    @Override
    public void populate(Context context, LinearLayout parent, int brandColor, SessionQuestion question) {
        super.populate(context, parent, brandColor, question);

        segmentControl = new SegmentedRadioGroup(context);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(60, context));
        segmentControl.setLayoutParams(params);
        segmentControl.setTextSize(22);
        // Grey buttons with grey-blue unselected text; the selected segment uses white text and
        // the brand colour as its highlight.
        segmentControl.setButtonBackgroundColour(0xFFEEEEEE);
        segmentControl.setSelectedTextColour(0xFFFFFFFF);
        segmentControl.setUnselectedTextColour(0xFF95969A);
        segmentControl.setHighlightColour(brandColor);

        ResourceCache resourceCache = ResourceCache.getInstance(context);
        segmentControl.setOptions(new String[]{resourceCache.getLabel(Logger.LABEL_YES), resourceCache.getLabel(Logger.LABEL_NO)});
        segmentControl.setOnInputListener(new ChoiceChangeListener(this));
        parent.addView(segmentControl);
    }

    @Override
    public int getAnswer() {
        return segmentControl.getAnswer();
    }

    @Override
    public boolean hasAnswer() {
        return segmentControl.hasSelection();
    }
}
