/*
 * Reads the image from a content Uri twice: once for its bounds only, then for pixels at a
 * power-of-two sample size. It then scales exactly to fit, rotates through BitmapRotator and
 * compresses to JPEG at quality 85. A failure to open, read or decode surfaces as IOException.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Prepares picked images for upload.
 */
public abstract class ImageUtils {

    /**
     * The image as JPEG bytes, scaled down to fit maxW by maxH (no limit when either is 0 or
     * less), turned upright by its EXIF orientation, plus rotation extra degrees.
     */
    public static byte[] getScaledImageBytes(Context context, Uri uri, float maxW, float maxH, int rotation) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // A decode consumes its stream, so each pass opens the Uri again and closes it in finally.
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            in.close();
        }

        // Decode at the largest power-of-two reduction that still covers the limits.
        boolean limited = maxW > 0 && maxH > 0;
        int sample = 1;
        if (limited) {
            // Example with 4000x3000 and limits 1000x1000: at sample 1 the halved size 2000x1500
            // still covers both limits, so sample becomes 2. At sample 2 the halved height of 750
            // is below 1000, so decoding happens at 2000x1500.
            while (bounds.outWidth / (sample * 2) >= maxW && bounds.outHeight / (sample * 2) >= maxH) {
                sample *= 2;
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        in = context.getContentResolver().openInputStream(uri);
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        // A null decode, such as for content that is not an image, is turned into an IOException
        // naming the uri.
        if (bitmap == null) {
            throw new IOException("Cannot decode " + uri);
        }

        if (limited && (bitmap.getWidth() > maxW || bitmap.getHeight() > maxH)) {
            // Continuing the example, scale = min(1000/2000, 1000/1500) = 0.5, giving 1000x750.
            // Each side is kept at least 1 px after rounding.
            float scale = Math.min(maxW / bitmap.getWidth(), maxH / bitmap.getHeight());
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            // createScaledBitmap can return the same bitmap, so the original is recycled only when
            // a new one was made.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }

        // Scaling comes first, so the rotation works on the smaller bitmap. BitmapRotator receives
        // the uri's path string and the extra degrees.
        bitmap = BitmapRotator.rotateBitmap(uri.getPath(), bitmap, rotation);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        // The bitmap is recycled once compressed; only the bytes leave this method.
        bitmap.recycle();
        return out.toByteArray();
    }
}
