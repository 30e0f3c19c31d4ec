/*
 * Contract for a view that holds a parallax offset and reports its height.
 */
package app.ui2;

import android.view.View;

public interface ParallaxItem {
    View getView();
    int getParallaxOffset();
    int getHeight();
    void setParallaxOffset(int offset);
}
