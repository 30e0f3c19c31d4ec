/*
 * A Picasso transformation that centre-crops a bitmap to a square, draws it as an anti-aliased
 * circle on a new bitmap of the same size and recycles both the source and the intermediate
 * square; key() is the class name, so all instances share one cache key.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

public class CircleCropTransform implements Transformation
{
    @Override
    public String key() {
        return getClass().getName();
    }
    @Override
    public Bitmap transform(Bitmap source)
    {
        // The side of the square is the shorter edge. For example, a 300x200 source gives size
        // 200, x 50 and y 0.
        int size = (int) Math.min(source.getWidth(), source.getHeight());

        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
        // createBitmap can hand back the source itself when the crop covers all of it, so the
        // source is recycled only when a separate square was made.
        if (squaredBitmap != source)
        {
            source.recycle();
        }

        Bitmap bitmap = Bitmap.createBitmap(size, size, squaredBitmap.getConfig());

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(squaredBitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);

        squaredBitmap.recycle();

        return bitmap;
    }
}
