/*
 * Handles taps on FilterDialog rows. A tap near a child tagged "collapse" toggles that node's
 * flagged state; any other tap toggles its selection. Either way the CategoryAdapter is told to
 * redraw.
 */
package app.ui2;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import app.core.Logger;
import app.core.RecyclerItemListener;

/**
 * Defines the action performed by a 'tap' on a row.
 */
class RowTouchListener implements RecyclerItemListener {

    final FilterDialog dialog;
    final CategoryAdapter adapter;


    RowTouchListener(FilterDialog dialog, CategoryAdapter adapter) {
        this.adapter = adapter;
        this.dialog = dialog;
    }


    @Override
    public void onItemTap(View view, int position, MotionEvent event) {
        RelativeLayout group = (RelativeLayout) view;
        int count = group.getChildCount();

        // Each child's screen position is compared with the tap's raw X. Only the upper edge is
        // checked, at 1.2 times the child's width, so for a collapse child at x 40 and width 50,
        // any tap left of x 100 counts.
        for (int i = 0; i < count; ++i) {
            View child = group.getChildAt(i);
            int[] location = new int[2];
            child.getLocationOnScreen(location);

            if (i == 0) {
                    Logger.log(String.valueOf(location[0]));
            }
            // A tap on the collapse control toggles the row instead of selecting it
            if (event.getRawX() <= location[0] + child.getWidth() * 1.2f
                    && child.getTag() !=null && child.getTag().equals("collapse")) {
                ((FilterNode) dialog.nodes.get(position)).flagged = !((FilterNode) dialog.nodes.get(position)).flagged;
                adapter.notifyDataSetChanged();
                return;
            }
        }

        // Any state other than UNSELECTED deselects the node.
        if (((FilterNode) dialog.nodes.get(position)).selection == CheckState.UNSELECTED) {
            ((FilterNode) dialog.nodes.get(position)).select();
        } else {
            ((FilterNode) dialog.nodes.get(position)).deselect();
        }

        adapter.notifyDataSetChanged();
    }


    @Override
    public void onItemLongPress(View view, int position, MotionEvent event) {
    }
}
