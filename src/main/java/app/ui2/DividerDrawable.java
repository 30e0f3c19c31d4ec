/*
 * Fills its bounds with the paint's grey, shortened by the left and right insets. setAlpha and
 * setColorFilter both change that one Paint and redraw. The one-argument constructor insets the
 * left side only.
 */
package app.ui2;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A list divider: a one-pixel grey line inset from the left edge, and optionally from the right.
 */
public class DividerDrawable extends Drawable {

    private final Paint paint = new Paint();
    private final int insetLeft;
    private final int insetRight;

    public DividerDrawable(int insetLeft) {
        this(insetLeft, 0);
    }

    public DividerDrawable(int insetLeft, int insetRight) {
        this.insetLeft = insetLeft;
        this.insetRight = insetRight;
        // Opaque light grey; setAlpha and setColorFilter later change how it draws.
        paint.setColor(0xFFDDDDDD);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // For example, bounds 0..480 wide with insetLeft 16 and insetRight 0 fill x 16..480 over
        // the full height.
        canvas.drawRect(b.left + insetLeft, b.top, b.right - insetRight, b.bottom, paint);
    }

    @Override
    public int getIntrinsicHeight() {
        // With no height set by the list, the divider takes one pixel.
        return 1;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because setAlpha can make the paint partly transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
