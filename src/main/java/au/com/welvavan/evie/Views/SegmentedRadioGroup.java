/*
 * Horizontal single-choice control whose answer is an option index. setOptions builds one
 * equal-width TextView per option and clears the choice. A tap stores that index, restyles every
 * segment through updateSegments and then notifies the ActionCallback. Every style setter also
 * calls updateSegments, so styles may be set before or after the options.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.RemoteDataSource;
import app.ui2.ActionCallback;

/**
 * Side-by-side segments of which at most one is chosen. The answer is the chosen segment's index
 * in the options given, -1 while none is chosen.
 */
public class SegmentedRadioGroup extends LinearLayout implements RemoteDataSource {
    /**
     * Text size in sp, applied by updateSegments.
     */
    private int textSize = 16;
    private int buttonBackgroundColour = 0xffeeeeee;
    private int selectedTextColour = 0xffffffff;
    private int unselectedTextColour = 0xff95969a;
    private int highlightColour = 0xff808080;
    /**
     * -1 means no segment is chosen; otherwise it is the index of a child view.
     */
    private int selectedIndex = -1;
    private ActionCallback listener;

    public SegmentedRadioGroup(Context context) {
        super(context);
        init();
    }

    public SegmentedRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        updateSegments();
    }

    public void setButtonBackgroundColour(int colour) {
        buttonBackgroundColour = colour;
        updateSegments();
    }

    public void setSelectedTextColour(int colour) {
        selectedTextColour = colour;
        updateSegments();
    }

    public void setUnselectedTextColour(int colour) {
        unselectedTextColour = colour;
        updateSegments();
    }

    public void setHighlightColour(int colour) {
        highlightColour = colour;
        updateSegments();
    }

    /**
     * One segment per option, in order; clears any choice.
     */
    public void setOptions(String[] options) {
        removeAllViews();
        selectedIndex = -1;
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        // 2dp left margin between neighbours and none before the first, e.g. 6px at density 3.
        int gap = Math.round(2 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < options.length; i++) {
            TextView segment = new TextView(getContext());
            // Width 0 and weight 1 share the row equally among the segments.
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            if (i > 0) {
                params.leftMargin = gap;
            }
            segment.setLayoutParams(params);
            segment.setGravity(Gravity.CENTER);
            segment.setPadding(padding, padding, padding, padding);
            segment.setText(options[i]);
            // A final copy of i, so each click listener records its own segment.
            final int index = i;
            segment.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = index;
                    updateSegments();
                    if (listener != null) {
                        // The listener runs after the new styling is applied, even when the same
                        // segment is tapped again.
                        listener.onConfirmed();
                    }
                }
            });
            addView(segment);
        }
        updateSegments();
    }

    private void updateSegments() {
        // Every child is cast to TextView, so only setOptions should add children.
        for (int i = 0; i < getChildCount(); i++) {
            TextView segment = (TextView) getChildAt(i);
            boolean selected = i == selectedIndex;
            // A new drawable per segment keeps backgrounds from being shared between views.
            GradientDrawable background = new GradientDrawable();
            background.setColor(selected ? highlightColour : buttonBackgroundColour);
            segment.setBackground(background);
            segment.setTextColor(selected ? selectedTextColour : unselectedTextColour);
            segment.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            segment.setSelected(selected);
        }
    }

    public void setOnInputListener(ActionCallback listener) {
        this.listener = listener;
    }

    /** Index of the chosen option, -1 when none. */
    public int getAnswer() {
        return selectedIndex;
    }

    public boolean hasSelection() {
        return selectedIndex >= 0;
    }

    @Override
    public String getData() {
        // E.g. choosing the second option gives "1"; with nothing chosen it gives "-1", which
        // isValid reports as invalid.
        return Integer.toString(selectedIndex);
    }

    @Override
    public boolean isValid() {
        return hasSelection();
    }

    @Override
    public void reset() {
        // Clears the choice without notifying the listener.
        selectedIndex = -1;
        updateSegments();
    }
}
