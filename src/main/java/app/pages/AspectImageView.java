/*
 * Image view that draws its bitmap stretched into a computed rectangle and sets its own height
 * from the available width, a width fraction and a height ratio. A layout rule from 1 to 6 decides
 * how padding is subtracted and where the rectangle sits horizontally. onMeasure fixes the height,
 * and onSizeChanged computes the bounds that onDraw uses. Without a bitmap, a light grey fill is
 * drawn instead.
 */
package app.pages;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

public class AspectImageView extends ImageView {
    private Bitmap bitmap;
    /**
     * Height as a fraction of the drawn width; the default is 0.5.
     */
    private float heightRatio;
    /**
     * Fraction of the padded width that the image occupies. The default is 1, and setFormatWidth
     * keeps it within 0 to 1.
     */
    private float widthRatio;
    /**
     * Rules 4 and 5 remove the padding once and rule 6 removes it twice. Rules 2, 3 and 5 shift
     * the rectangle to the right; rule 1 leaves it at the left edge.
     */
    private int layoutRule;
    private int paddingSize;
    private Paint paint;
    private RectF bounds;

    public AspectImageView(Context context) {
        super(context);

        this.widthRatio = 1.0f;
        this.heightRatio = 0.5f;
        this.layoutRule = 1;
        this.paddingSize = 0;

        this.initPaint();
    }

    private void initPaint() {
        this.paint = new Paint();
        this.paint.setFilterBitmap(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.bitmap == null) {
            canvas.drawARGB(255, 230, 230, 230);
        } else {
            // bounds comes from onSizeChanged. A null source rectangle scales the whole bitmap
            // into bounds.
            canvas.drawBitmap(this.bitmap, null, this.bounds, this.paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            int width = measuredWidth;
            switch (this.layoutRule) {
                case 4:
                case 5: {
                    width -= this.paddingSize;
                    break;
                }
                case 6: {
                    width -= (this.paddingSize * 2);
                    break;
                }
            }

            // Example: a 400px width with rule 6 and padding 20 gives 400 - 40 = 360. A width
            // ratio of 1 keeps 360, and a height ratio of 0.5 gives a height of 180, while the
            // measured width stays 400.
            int frameWidth = (int) ((float)width * this.widthRatio);
            int frameHeight = (int) ((float)frameWidth * this.heightRatio);
            this.setMeasuredDimension(measuredWidth, frameHeight);
        } catch (Exception error) {
            // Any exception falls back to the default ImageView measurement.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        switch (this.layoutRule) {
            case 4:
            case 5: {
                width -= this.paddingSize;
                break;
            }
            case 6: {
                width -= (this.paddingSize * 2);
                break;
            }
        }

        int contentWidth = (int) ((float)width * this.widthRatio);
        float left = 0.0f;

        switch (this.layoutRule) {
            case 2: {
                // Centres the rectangle using integer division, e.g. width 360 and contentWidth
                // 180 give left 90.
                left = (float)((width - contentWidth) / 2);
                break;
            }
            case 3: {
                left = (float)(width - contentWidth);
                break;
            }
            case 4:
            case 6: {
                left = (float)this.paddingSize;
                break;
            }
            case 5: {
                // width already has the padding removed
                left = (float)(width - contentWidth);
                break;
            }
        }

        // The rectangle spans the full view height and is contentWidth wide, starting at left.
        this.bounds = new RectF(left, 0.0f, (float)contentWidth + left, (float)height);
    }

    public void setFormatRatio(float ratio) {
        // Negative ratios are ignored and keep the previous value.
        if (ratio >= 0.0f) {
            this.heightRatio = ratio;
        }
    }

    public void setFormatWidth(float width) {
        if (width >= 0.0f && width <= 1.0f) {
            this.widthRatio = width;
        }
    }

    @Override
    public void setImageBitmap(Bitmap input) {
        this.bitmap = input;
        this.invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Drawables that are not bitmaps are ignored and leave the previous bitmap in place.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable target = (BitmapDrawable) drawable;
            this.bitmap = target.getBitmap();
            this.invalidate();
        }
    }

    public void setLayoutRule(int rule) {
        // Rules outside 1 to 6 are ignored.
        if (rule >= 1 && rule <= 6) {
            this.layoutRule = rule;
        }
    }

    public void setPaddingSize(int size) {
        if (size >= 0) {
            this.paddingSize = size;
        }
    }
}
