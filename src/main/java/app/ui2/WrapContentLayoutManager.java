/*
 * Linear layout manager that sizes its RecyclerView to fit all its items rather than the space
 * offered. onMeasure measures every item through measureChild and adds their sizes along the
 * orientation. It takes the cross size from the first item, then lets any EXACTLY spec override
 * the result.
 */
package app.ui2;

import android.content.Context;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

class WrapContentLayoutManager extends LinearLayoutManager {

    private int[] scratchSize = new int[2];
    final MultiSelectDialog host;


    public WrapContentLayoutManager(MultiSelectDialog owner, Context context) {
        super(context);
        host = owner;
        // Turns off the base manager's own measuring so onMeasure decides the size.
        setAutoMeasureEnabled(false);
    }


    /**
     * Fetches or creates the view for a position, measures it plus its margins into
     * measuredDimension, then recycles it so layout can reuse it. When no view is obtained,
     * measuredDimension is left as it was.
     */
    private void measureChild(RecyclerView.Recycler recycler, int position,
                                    int specWidth, int specHeight, int[] measuredDimension) {
        View view = null;
        try {
            view = recycler.getViewForPosition(position);
        } catch (Exception ignored) {
        }

        if(view != null) {
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();

            // The width uses -1, the MATCH_PARENT value, in place of the view's own width param,
            // while the height uses the view's layout height.
            int wSpec = ViewGroup.getChildMeasureSpec(specWidth, getPaddingLeft() + getPaddingRight(), -1);
            int hSpec = ViewGroup.getChildMeasureSpec(specHeight, getPaddingTop() + getPaddingBottom(), p.height);
            view.measure(wSpec, hSpec);

            measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;

            recycler.recycleView(view);
        }
    }


    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = MeasureSpec.getMode(widthSpec);
        int heightMode = MeasureSpec.getMode(heightSpec);
        int widthSize = MeasureSpec.getSize(widthSpec);
        int heightSize = MeasureSpec.getSize(heightSpec);

        int width = 0;
        int height = 0;
        // Example: a vertical list of three rows, each 48 px high with no margins and the first
        // 300 px wide, gives a height of 144 and a width of 300.
        for (int i = 0; i < getItemCount(); i++) {
            measureChild(recycler, i,
                    MeasureSpec.makeMeasureSpec(i, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(i, MeasureSpec.UNSPECIFIED),
                    scratchSize);

            if (getOrientation() == LinearLayoutManager.HORIZONTAL) {
                width += scratchSize[0];
                if (i == 0)
                   height = scratchSize[1];
            } else {
                height += scratchSize[1];
                if (i == 0)
                    width = scratchSize[0];
            }
        }

        // Only EXACTLY replaces the measured size; AT_MOST and UNSPECIFIED keep the sum, so an
        // exact width of 400 px wins over a measured 300.
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                width = widthSize;
        }

        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                height = heightSize;
        }

        setMeasuredDimension(width, height);
    }
}
