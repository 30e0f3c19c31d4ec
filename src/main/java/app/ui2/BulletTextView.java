/*
 * Draws normally, then paints listText in the current text colour to the left of the padding, on
 * the first line's baseline. setListText swaps the label and redraws; a null or empty label, or no
 * layout yet, draws no label.
 */
package app.ui2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A list item's text with its label ("•" unless set: a number, a letter) drawn in the left padding,
 * level with the first line.
 */
public class BulletTextView extends TextView {

    private String listText = "\u2022";

    public BulletTextView(Context context) {
        super(context);
    }

    public BulletTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListText(String listText) {
        this.listText = listText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (listText == null || listText.length() == 0 || getLayout() == null)
            return;
        Paint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        // The label sits half a text size away from the text. For example, at 40 px text the gap
        // is 20, so with 100 px left padding and a 20 px wide label, x = 100 − 20 − 20 = 60.
        float gap = paint.getTextSize() / 2f;
        float x = getPaddingLeft() - gap - paint.measureText(listText);
        float y = getPaddingTop() + getLayout().getLineBaseline(0);
        // A padding too narrow for the label gives a negative x, which is clamped to 0 so the
        // label starts at the left edge.
        canvas.drawText(listText, Math.max(0, x), y, paint);
    }
}
