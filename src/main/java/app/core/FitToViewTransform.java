/*
 * A Picasso transformation that scales the source to the target ImageView's height, keeping its
 * aspect ratio. It then trims equal strips from the left and right so the result matches the
 * view's width and height. The view's size is read when transform runs, so it needs a non-zero
 * size by then.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.ImageView;

import com.squareup.picasso.Transformation;

public class FitToViewTransform implements Transformation
{
    private ImageView view;

    public FitToViewTransform(ImageView view)
    {
        this.view = view;
    }

    @Override
    public String key() {
        return getClass().getName();
    }
    @Override
    public Bitmap transform(Bitmap source)
    {
        float dstW = view.getWidth();
        float dstH = view.getHeight();

        float scale = 1;

        if(source.getHeight() != dstH)
        {
            // The scale is the view height divided by the source height. For example, a 1600x400
            // source into a 300x100 view gives scale 0.25 and a 400x100 working bitmap.
            scale = dstH / source.getHeight();
        }

        Bitmap workBmp = Bitmap.createScaledBitmap(source, (int)(source.getWidth() * scale), (int)(source.getHeight() * scale), true);

        Bitmap bitmap = Bitmap.createBitmap((int)dstW, (int)dstH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        // Half of the extra width is cut from each side. Continuing the example: (400 - 300) / 2 =
        // 50, so source columns 50 to 350 are drawn into the 300x100 target.
        int _x = (int)((workBmp.getWidth() - dstW) / 2f);

        canvas.drawBitmap(workBmp, new Rect(_x, 0, workBmp.getWidth() - _x, workBmp.getHeight()), new RectF(0, 0, dstW, dstH), paint);

        source.recycle();
        workBmp.recycle();

        return bitmap;
    }
}
