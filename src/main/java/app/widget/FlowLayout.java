/*
 * onMeasure and onLayout run the same walk over the visible children. Each walk adds every child's
 * margin-inclusive length to the current line and starts a new line when the next child would pass
 * the limit. onMeasure records the longest line and the summed line thicknesses to size the view.
 * onLayout repeats the walk to place each child at its line offset and its position within the
 * line. The two loops must keep the same wrap rule; otherwise children would be placed in lines
 * other than those they were measured for. Children need MarginLayoutParams, which the three
 * params overrides supply.
 */
package app.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Places its children one after another and wraps to a new line when the next child does not fit.
 * Horizontal orientation fills rows left to right; vertical fills columns top to bottom.
 */
public class FlowLayout extends ViewGroup {

    /**
     * Any value other than LinearLayout.HORIZONTAL is treated as vertical.
     */
    private int orientation = LinearLayout.HORIZONTAL;

    public FlowLayout(Context context) {
        super(context);
    }

    /**
     * Relayout only on a real change, so setting the same orientation again costs nothing.
     */
    public void setOrientation(int orientation) {
        if (this.orientation != orientation) {
            this.orientation = orientation;
            requestLayout();
        }
    }

    private boolean isHorizontal() {
        return orientation == LinearLayout.HORIZONTAL;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        boolean horizontal = isHorizontal();
        // The length of a line is limited only when the parent gives a limit along it.
        int lineLimit = horizontal
                ? (widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight())
                : (heightMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : heightSize - getPaddingTop() - getPaddingBottom());
        int lineLength = 0;
        int lineThickness = 0;
        int longestLine = 0;
        int totalThickness = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // GONE children take no space and never cause a wrap.
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child is measured against the whole parent spec, not the space left on its
            // line, so a child can be as wide as the full limit.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            // The cast holds because checkLayoutParams rejects any other params type, and
            // generateLayoutParams converts those.
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            int along = horizontal ? childWidth : childHeight;
            int across = horizontal ? childHeight : childWidth;
            // The lineLength > 0 test puts a child longer than the limit on a line of its own
            // instead of looping through empty lines. For example, with a limit of 300 and widths
            // 120, 120 and 100, the third child would make 340, so lines of 240 and 100 result.
            if (lineLength > 0 && lineLength + along > lineLimit) {
                longestLine = Math.max(longestLine, lineLength);
                totalThickness += lineThickness;
                lineLength = 0;
                lineThickness = 0;
            }
            lineLength += along;
            lineThickness = Math.max(lineThickness, across);
        }
        // The last line never meets a wrap, so it is added to the totals here.
        longestLine = Math.max(longestLine, lineLength);
        totalThickness += lineThickness;
        // The totals are swapped back into width and height for vertical mode.
        int contentWidth = horizontal ? longestLine : totalThickness;
        int contentHeight = horizontal ? totalThickness : longestLine;
        // resolveSize keeps the content size unless the parent's spec is smaller or exact, so
        // padding is counted in both.
        setMeasuredDimension(
                resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean horizontal = isHorizontal();
        // The limit comes from the final bounds rather than the measure spec.
        int lineLimit = horizontal ? r - l - getPaddingLeft() - getPaddingRight()
                : b - t - getPaddingTop() - getPaddingBottom();
        int lineLength = 0;
        int lineThickness = 0;
        int lineOffset = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            int along = horizontal ? childWidth : childHeight;
            int across = horizontal ? childHeight : childWidth;
            // Same wrap test as onMeasure, so lines break at the same children.
            if (lineLength > 0 && lineLength + along > lineLimit) {
                lineOffset += lineThickness;
                lineLength = 0;
                lineThickness = 0;
            }
            // In horizontal mode lineLength is x and lineOffset is y; in vertical mode they swap.
            // The margins are added so each child sits inside its own margin box.
            int left = getPaddingLeft() + (horizontal ? lineLength : lineOffset) + lp.leftMargin;
            int top = getPaddingTop() + (horizontal ? lineOffset : lineLength) + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            lineLength += along;
            lineThickness = Math.max(lineThickness, across);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only margin-aware params are accepted, since both passes read the child margins.
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Children added without params wrap their content.
        return new FlowLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Converts foreign params, with margins taken from the source when it has them.
        return new FlowLayoutParams(p);
    }
}
