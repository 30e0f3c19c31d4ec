package au.com.welvavan.evie.Models;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import app.ui2.ParallaxItem;

/**
 * Image view whose height follows its width: with aspectRatio above 0 the height is
 * width * aspectRatio, e.g. 1080px wide at 0.5625 gives 607px. A parent that fixes the height
 * wins unless lockAspect is set. alignTop scales the image to the width and anchors it at the top,
 * cropping the bottom. As a parallax header it moves up by half the offset.
 */
public class ScalableImageView extends ImageView implements ParallaxItem {
    public float aspectRatio = 0f;
    public boolean lockAspect = false;
    public boolean alignTop = false;

    private int parallaxOffset = 0;

    public ScalableImageView(Context context) {
        super(context);
    }

    public ScalableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean exactHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY;
        // Without a ratio, or with a fixed height that is not overridden, it measures as a plain
        // ImageView.
        if (aspectRatio <= 0f || (exactHeight && !lockAspect)) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, Math.round(width * aspectRatio));
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        if (alignTop) {
            alignImageTop();
        }
        return changed;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (alignTop) {
            alignImageTop();
        }
    }

    private void alignImageTop() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // Drawables without a size (colours, shapes) and views not laid out yet keep the scale type.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || viewWidth <= 0) {
            return;
        }
        float scale = viewWidth / (float) drawable.getIntrinsicWidth();
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public int getParallaxOffset() {
        return parallaxOffset;
    }

    @Override
    public void setParallaxOffset(int offset) {
        parallaxOffset = offset;
        setTranslationY(-offset / 2f);
    }
}
