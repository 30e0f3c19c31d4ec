/*
 * FlowLayout creates these for its children, either with WRAP_CONTENT defaults or converted from
 * another params object.
 */
package app.widget;

import android.view.ViewGroup;

/**
 * Layout parameters of a FlowLayout child: a size and margins.
 */
public class FlowLayoutParams extends ViewGroup.MarginLayoutParams {

    public FlowLayoutParams(int width, int height) {
        super(width, height);
    }

    public FlowLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }
}
