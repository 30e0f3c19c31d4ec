/*
 * Supplies the views a ViewSwitcher on the voting screen swaps between: each is a centred TextView
 * at text size 22 in one fixed opaque colour, created on the fragment's activity.
 */
package app.map;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

class TextViewFactory implements ViewSwitcher.ViewFactory {

    final VotingFragment fragment;

    TextViewFactory(VotingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(fragment.getActivity());
        textView.setTextSize(22);
        textView.setTextColor(0xFF2D2D2D);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }
}
