/*
 * Single-method listener that receives a view and its edges, in the order top, bottom, left,
 * right.
 */
package app.ui2;

import android.view.View;

public interface LayoutChangeListener
{
	public void onLayoutChanged (View v, int top, int bottom, int left, int right);
}
