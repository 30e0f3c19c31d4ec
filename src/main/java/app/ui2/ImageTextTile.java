/*
 * Custom view that draws a tile: an image scaled to the view's width on top, with the description
 * as centred, wrapped text below it. All drawing goes into an off-screen ARGB bitmap whenever the
 * size changes, and onDraw only copies that bitmap, so nothing shows until the view has been
 * sized.
 */
package app.ui2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

import app.core.BitmapLoader;

import uk.co.zalravan.ibtm.R;

public class ImageTextTile extends View {
    Bitmap buffer;
    Paint paint;
    String imageUrl;
    String description;
    int tintColor;
    int textColor;

    public ImageTextTile(Context context, String description, String imageUrl, int tintColor, int textColor) {
        super(context);

        this.description = description;
        this.imageUrl = imageUrl;
        this.tintColor = tintColor;
        this.textColor = textColor;

        setContentDescription(description);
    }

    private void renderTile() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        // The old buffer is freed before a new one is made for the new size.
        if (buffer != null) {
            buffer.recycle();
            buffer = null;
        }

        // Both sides must be above zero here, because createBitmap rejects a zero width or height.
        buffer = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas target = new Canvas(buffer);
        Bitmap bitmap = BitmapLoader.loadBitmap(getContext(), imageUrl);

        // Falls back to the mi_default drawable when the url yields no bitmap.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mi_default);
        }

        // The image height scales with the width. For example, a 200x100 image on a 300px-wide
        // tile gives scale 1.5 and textY 150, where the text starts.
        float scale = (float) getWidth() / (float) bitmap.getWidth();
        int textY = (int) (((float) bitmap.getHeight()) * scale);

        // A tint of 0 leaves the image untouched.
        if (tintColor != 0) {
            bitmap = BitmapLoader.tintBitmap(bitmap, tintColor);
        }

        if (bitmap != null) {
            target.drawBitmap(bitmap, null, new RectF(0, 0, getWidth(), textY), paint);
            // The source is recycled right after drawing, because only the buffer keeps the
            // pixels.
            bitmap.recycle();
        }

        // Save, translate and restore draw the text layout at textY without moving anything drawn
        // later.
        target.save();
        target.translate(0, textY);

        TextPaint textPaint = new TextPaint();
        textPaint.setColor(textColor);
        // The text size is 15% of the width, e.g. 45px on a 300px tile, wrapped to the full width
        // with 0.9 line spacing.
        textPaint.setTextSize((float) getWidth() * 0.15f);
        textPaint.setAntiAlias(true);

        StaticLayout layout = new StaticLayout(description, textPaint, getWidth(), Layout.Alignment.ALIGN_CENTER, 0.9f, 0.0f, true);
        layout.draw(target);

        target.restore();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (buffer != null) {
            canvas.drawBitmap(buffer, 0, 0, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        renderTile();
    }
}
