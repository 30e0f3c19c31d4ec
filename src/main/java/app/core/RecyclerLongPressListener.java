/*
 * Gesture listener that turns a long press on a RecyclerView into an onItemLongPress call for the
 * row under the finger.
 */
package app.core;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class RecyclerLongPressListener extends GestureDetector.SimpleOnGestureListener {
    final RecyclerView recyclerView;
    final RecyclerItemListener listener;
    final RecyclerTapListener owner;

    RecyclerLongPressListener(RecyclerTapListener recyclerTapListener, RecyclerView recyclerView,RecyclerItemListener itemListener){
        super();
        this.recyclerView = recyclerView;
        this.listener = itemListener;
        this.owner = recyclerTapListener;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // findChildViewUnder returns null when the press is outside any row, and no callback is
        // made then.
        View child = this.recyclerView.findChildViewUnder(e.getX(), e.getY());
        if(child != null && listener != null) {
            listener.onItemLongPress(child, this.recyclerView.getChildAdapterPosition(child), e);
        }
    }

    /**
     * Returning true makes GestureDetector.onTouchEvent report single taps as handled.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }
}
