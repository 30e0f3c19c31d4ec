/*
 * Callbacks for taps and long presses on a RecyclerView row, given the row view, its adapter
 * position and the event.
 */
package app.core;

import android.view.MotionEvent;
import android.view.View;

public interface RecyclerItemListener
{
    void onItemLongPress(View childView, int position, MotionEvent event);

    void onItemTap(View childView, int position, MotionEvent event);
}
