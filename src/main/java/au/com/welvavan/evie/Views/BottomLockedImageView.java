package au.com.welvavan.evie.Views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Background image that fills the view like centre-crop, but keeps the bottom edge of the image at
 * the bottom of the view, so a tall screen crops the top of the image instead of both ends.
 */
public class BottomLockedImageView extends ImageView {

    public BottomLockedImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public BottomLockedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        lockToBottom();
        return changed;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        lockToBottom();
    }

    private void lockToBottom() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        int imageWidth = drawable.getIntrinsicWidth();
        int imageHeight = drawable.getIntrinsicHeight();
        // The larger scale covers the whole view; the image is centred across and bottom aligned.
        float scale = Math.max(viewWidth / (float) imageWidth, viewHeight / (float) imageHeight);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((viewWidth - imageWidth * scale) / 2f, viewHeight - imageHeight * scale);
        setImageMatrix(matrix);
    }
}
