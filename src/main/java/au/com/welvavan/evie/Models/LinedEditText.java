package au.com.welvavan.evie.Models;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Note editor ruled like writing paper: a line under every text line, down to the bottom of the
 * view even where there is no text yet.
 */
public class LinedEditText extends EditText {
    private final Paint linePaint = new Paint();

    public LinedEditText(Context context) {
        super(context);
        init();
    }

    public LinedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.LTGRAY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int lineHeight = getLineHeight();
        if (lineHeight > 0) {
            int lines = Math.max(getLineCount(), (getHeight() - getPaddingTop()) / lineHeight);
            int baseline = getPaddingTop() + lineHeight;
            if (getLayout() != null && getLineCount() > 0) {
                baseline = getLineBounds(0, null);
            }
            int left = getPaddingLeft();
            int right = getWidth() - getPaddingRight();
            for (int i = 0; i < lines; i++) {
                int y = baseline + i * lineHeight + 1;
                canvas.drawLine(left, y, right, y, linePaint);
            }
        }
        super.onDraw(canvas);
    }
}
