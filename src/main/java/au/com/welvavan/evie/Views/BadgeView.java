package au.com.welvavan.evie.Views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Count badge: text on a filled circle with a ring round it. Callers keep it hidden until there is
 * something to count.
 */
public class BadgeView extends TextView {
    private final GradientDrawable background = new GradientDrawable();

    public BadgeView(Context context) {
        super(context);
        init();
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        background.setShape(GradientDrawable.OVAL);
        setBackground(background);
    }

    /**
     * Sets the fill colour and the colour of the ring, which is 2dp wide.
     */
    public void setColors(int fillColor, int ringColor) {
        background.setColor(fillColor);
        background.setStroke(Math.round(2 * getResources().getDisplayMetrics().density), ringColor);
        invalidate();
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }
}
