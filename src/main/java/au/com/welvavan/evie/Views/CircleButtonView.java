package au.com.welvavan.evie.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Icon drawn over a filled circle of a settable colour.
 */
public class CircleButtonView extends ImageView {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleButtonView(Context context) {
        super(context);
        circlePaint.setColor(0);
    }

    public CircleButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(0);
    }

    public void setCircleColour(int colour) {
        circlePaint.setColor(colour);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, circlePaint);
        super.onDraw(canvas);
    }
}
