/*
 * Turns taps on RecyclerView rows into onItemTap calls that carry the child view, its adapter
 * position and the event. Touches pass through a GestureDetector built with
 * RecyclerLongPressListener, and a tap is reported when the detector returns true.
 */
package app.core;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerTapListener implements RecyclerView.OnItemTouchListener
{
	private GestureDetector gestureDetector;
	private RecyclerItemListener listener;

	public RecyclerTapListener(Context context, final RecyclerView recyclerView, RecyclerItemListener listener)
	{
		this.listener = listener;
		gestureDetector = new GestureDetector(context, new RecyclerLongPressListener(this, recyclerView, listener));
	}

	@Override
	public void onTouchEvent(RecyclerView rv, MotionEvent event)
	{
	}
	@Override
	public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent event)
	{
		View childView = rv.findChildViewUnder(event.getX(), event.getY());

		// Because of the short-circuit, the detector only sees events over a child and only while
		// a listener is set, so gestures that begin over empty space are never tracked.
		if (childView != null && listener != null && gestureDetector.onTouchEvent(event))
		{
			listener.onItemTap(childView, rv.getChildAdapterPosition(childView), event);
		}

		// Returning false means this listener never takes over the gesture, so the RecyclerView
		// and its rows keep handling the touch.
		return false;
	}
	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept)
	{
	}
}
