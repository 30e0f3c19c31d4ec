/*
 * Handles a tap on a choice row: notifies the widget's listener, resets every row to dark text on
 * a clear background, paints the tapped row white on the brand colour held in answerWidth, and
 * stores the row's tag as the selected id.
 */
package app.interactive;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

class OptionClickListener implements View.OnClickListener {
    final ChoiceAnswerWidget owner;

    OptionClickListener(ChoiceAnswerWidget widget) {
        owner = widget;
    }

    @Override
    public void onClick(View v) {
        // Fails if setListener was never called; in VoteView this call builds the vote button on
        // the first tap.
        owner.listener.onInput();
        // reset every option, then highlight the tapped one
        for (ViewGroup option : (ArrayList<ViewGroup>) owner.optionViews) {
            ((TextView) option.getChildAt(0)).setTextColor(0xFF2D2D2D);
            ((TextView) option.getChildAt(1)).setTextColor(0xFF2D2D2D);
            ((TextView) option.getChildAt(0)).setBackgroundColor(0x00000000);
            ((TextView) option.getChildAt(1)).setBackgroundColor(0x00000000);
        }

        ViewGroup choice = (ViewGroup) v;

        ((TextView) choice.getChildAt(0)).setTextColor(0xFFFFFFFF);
        ((TextView) choice.getChildAt(1)).setTextColor(0xFFFFFFFF);
        ((TextView) choice.getChildAt(0)).setBackgroundColor(owner.answerWidth);
        ((TextView) choice.getChildAt(1)).setBackgroundColor(owner.answerWidth);

        owner.selectedIndex = (int) v.getTag();
    }
}
