/*
 * Handles a tap on one answer row of a RatingQuestion. It first sets both text children of every
 * row back to one fixed color. Then it paints the tapped row with the owner's stored color and
 * records the row's tag as the selected module id.
 */
package app.survey;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

class AnswerClickListener implements View.OnClickListener {

    final RatingQuestion owner;

    AnswerClickListener(RatingQuestion parent) {
        owner = parent;
    }

    @Override
    public void onClick(View view)
    {
        // first, reset all of the views
        for(ViewGroup v: (ArrayList<ViewGroup>) owner.answerViews)
        {
            ((TextView)v.getChildAt(0)).setTextColor(0xff2d2d2d);
            ((TextView)v.getChildAt(1)).setTextColor(0xff2d2d2d);
        }

        // then set the current selection
        ((TextView)((ViewGroup)view).getChildAt(0)).setTextColor(owner.position);
        ((TextView)((ViewGroup)view).getChildAt(1)).setTextColor(owner.position);
        // The tag is the Integer moduleId that RatingQuestion.render set on the row, so this is
        // what getAnswer later reports.
        owner.selectedModuleId = (Integer)view.getTag();
    }
}
