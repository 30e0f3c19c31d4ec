/*
 * Two values drive the view: checked holds the logical state, and fill drives all drawing.
 * setChecked sets fill at once, or animates it from its current value to the target over 200 ms
 * with a redraw at every step. onDraw always draws the outline. Above zero it adds a rounded
 * square that grows from the centre with fill, and at exactly 1 it adds the tick. Because the
 * animation starts from the current fill, flipping the state mid-animation carries on from where
 * the fill was.
 */
package app.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round-cornered check box drawn in one colour: an outline when clear, filled with a white tick
 * when checked. Changing the state can grow the fill in.
 */
public class CheckBoxView extends View {

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private final Path tick = new Path();
    private boolean checked;
    /** 0 clear .. 1 fully checked. */
    private float fill;

    public CheckBoxView(Context context) {
        this(context, null);
    }

    public CheckBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke widths are given in dp and scaled by density here to pixels.
        float density = getResources().getDisplayMetrics().density;
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2 * density);
        fillPaint.setStyle(Paint.Style.FILL);
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeWidth(2.5f * density);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
        tickPaint.setColor(0xFFFFFFFF);
        // One colour drives both the outline and the fill; the tick stays white.
        setStrokeColor(0xFF555555);
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        fillPaint.setColor(color);
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        setChecked(checked, false);
    }

    public void setChecked(boolean checked, boolean animate) {
        // checked changes at once, even while the fill is still animating towards it.
        this.checked = checked;
        float target = checked ? 1f : 0f;
        if (!animate) {
            fill = target;
            invalidate();
            return;
        }
        // Starts from fill, not from 0 or 1, so a reversal mid-animation does not jump.
        ValueAnimator animator = ValueAnimator.ofFloat(fill, target);
        animator.setDuration(200);
        animator.addUpdateListener(animation -> {
            fill = (Float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Inset by the stroke width, so the outline is not cut off at the view's edges. For
        // example, a 48 × 48 view with a 4 px stroke gives a 40 px box at (4, 4) with corner
        // radius about 6.7.
        float inset = strokePaint.getStrokeWidth();
        // The box is square and centred in the shorter side of the view.
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        float radius = size / 6f;
        box.set(left, top, left + size, top + size);
        canvas.drawRoundRect(box, radius, radius, strokePaint);
        if (fill <= 0f)
            return;
        // For example, with size 40 and fill 0.5, grow = 10, so the filled square is 20 px across
        // and centred. Its corner radius also scales with fill.
        float grow = size * (1f - fill) / 2f;
        RectF filled = new RectF(box.left + grow, box.top + grow, box.right - grow, box.bottom - grow);
        canvas.drawRoundRect(filled, radius * fill, radius * fill, fillPaint);
        // The tick appears only once the fill is complete; ValueAnimator ends on its target value,
        // so a finished check animation reaches 1.
        if (fill >= 1f) {
            tick.reset();
            // The tick's three points are fractions of the box size, so it scales with the view.
            tick.moveTo(left + size * 0.25f, top + size * 0.52f);
            tick.lineTo(left + size * 0.43f, top + size * 0.70f);
            tick.lineTo(left + size * 0.76f, top + size * 0.33f);
            canvas.drawPath(tick, tickPaint);
        }
    }
}
