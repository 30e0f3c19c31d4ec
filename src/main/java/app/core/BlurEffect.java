/*
 * Picasso transformation that turns any source into a fixed 720x405 frame. The frame is filled
 * with a theme color, then a heavily blurred, enlarged, translucent copy of the source is drawn
 * over it, and the sharp source is drawn as a 405x405 square near the centre. blurBitmap is a
 * stack blur on a mutable copy. A horizontal pass writes per-channel results into separate arrays,
 * and a vertical pass reads them back and writes the final RGB into the pixel array, keeping
 * alpha. key returns a constant string that identifies this transformation to Picasso.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.lang.reflect.Array;

import com.squareup.picasso.Transformation;

public class BlurEffect implements Transformation {
    Context context;

    public BlurEffect(Context context) {
        this.context = context;
    }

    // Stack blur: a horizontal pass into separate channel arrays, then a vertical pass back into the pixels.
    private Bitmap blurBitmap(Bitmap source, int radius) {
        // The copy is made before the radius check. A radius below 1 returns null, not the copy.
        Bitmap bitmap = source.copy(source.getConfig(), true);
        if (radius < 1) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int size = width * height;
        int[] pixels = new int[size];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int widthMax = width - 1;
        int heightMax = height - 1;
        // div is the window length. With the radius of 30 used by transform, div is 61.
        int div = radius + radius + 1;
        int[] red = new int[size];
        int[] green = new int[size];
        int[] blue = new int[size];
        int[] edges = new int[Math.max(width, height)];
        // halfDiv is radius+1, and divSum = (radius+1)^2 is the total of the triangular weights
        // 1..radius+1..1. For radius 30, divSum is 961 and the table has 961*256 = 246016 entries.
        // divTable[sum] = sum/961 maps any weighted sum of 0..255 channels back to 0..255 without
        // a division per pixel.
        int halfDiv = div + 1 >> 1;
        int divSum = halfDiv * halfDiv;
        int tableSize = divSum * 256;
        int[] divTable = new int[tableSize];
        for (int k = 0; k < tableSize; k++) {
            divTable[k] = k / divSum;
        }
        // Circular buffer of div RGB triples holding the pixels currently inside the sliding
        // window.
        int[][] stack = (int[][]) Array.newInstance(int.class, new int[] {div, 3});
        int radiusPlusOne = radius + 1;
        int index = 0;
        int rowOffset = 0;
        for (int y = 0; y < height; y++) {
            int redSum = 0;
            int greenSum = 0;
            int blueSum = 0;
            int redOutSum = 0;
            int greenOutSum = 0;
            int blueOutSum = 0;
            int redInSum = 0;
            int greenInSum = 0;
            int blueInSum = 0;
            // Seeds the window for one row. Positions before column 0 clamp to 0 and positions
            // past the end clamp to widthMax, so edge pixels repeat. Weight is 1 at k=-radius,
            // radius+1 at k=0, and 1 again at k=radius. Entries with k<=0 go to the out-sums (the
            // trailing half) and entries with k>0 go to the in-sums (the leading half).
            for (int k = -radius; k <= radius; k++) {
                int pixel = pixels[index + Math.min(widthMax, Math.max(k, 0))];
                int[] entry = stack[k + radius];
                entry[0] = (pixel & 0xff0000) >> 16;
                entry[1] = (pixel & 0xff00) >> 8;
                entry[2] = pixel & 0xff;
                int weight = radiusPlusOne - Math.abs(k);
                redSum += entry[0] * weight;
                greenSum += entry[1] * weight;
                blueSum += weight * entry[2];
                if (k > 0) {
                    redInSum += entry[0];
                    greenInSum += entry[1];
                    blueInSum += entry[2];
                } else {
                    redOutSum += entry[0];
                    greenOutSum += entry[1];
                    blueOutSum += entry[2];
                }
            }
            int stackPointer = radius;
            // Each step writes the current average, then slides the window. It subtracts the
            // trailing half, reuses the oldest stack slot for the entering pixel and adds it to
            // the in-sums. It then advances the pointer and moves the new centre entry from the
            // in-side to the out-side, so each step costs the same whatever the radius.
            for (int x = 0; x < width; x++) {
                red[index] = divTable[redSum];
                green[index] = divTable[greenSum];
                blue[index] = divTable[blueSum];
                redSum -= redOutSum;
                greenSum -= greenOutSum;
                blueSum -= blueOutSum;
                int[] entry = stack[(stackPointer - radius + div) % div];
                redOutSum -= entry[0];
                greenOutSum -= entry[1];
                blueOutSum -= entry[2];
                // Filled only on the first row and reused for every later row, because the
                // entering column depends only on x. It is clamped to widthMax.
                if (y == 0) {
                    edges[x] = Math.min(x + radius + 1, widthMax);
                }
                int pixel = pixels[rowOffset + edges[x]];
                entry[0] = (pixel & 0xff0000) >> 16;
                entry[1] = (pixel & 0xff00) >> 8;
                entry[2] = pixel & 0xff;
                redInSum += entry[0];
                greenInSum += entry[1];
                blueInSum += entry[2];
                redSum += redInSum;
                greenSum += greenInSum;
                blueSum += blueInSum;
                stackPointer = (stackPointer + 1) % div;
                int[] next = stack[stackPointer % div];
                redOutSum += next[0];
                greenOutSum += next[1];
                blueOutSum += next[2];
                redInSum -= next[0];
                greenInSum -= next[1];
                blueInSum -= next[2];
                index++;
            }
            rowOffset += width;
        }
        for (int x = 0; x < width; x++) {
            int redSum = 0;
            int greenSum = 0;
            int blueSum = 0;
            int redOutSum = 0;
            int greenOutSum = 0;
            int blueOutSum = 0;
            int redInSum = 0;
            int greenInSum = 0;
            int blueInSum = 0;
            // Starts radius rows above the top. Math.max(0, offset) clamps those rows to row 0,
            // and offset stops growing once k reaches heightMax, which clamps rows below the
            // bottom to the last row.
            int offset = -radius * width;
            for (int k = -radius; k <= radius; k++) {
                int position = Math.max(0, offset) + x;
                int[] entry = stack[k + radius];
                entry[0] = red[position];
                entry[1] = green[position];
                entry[2] = blue[position];
                int weight = radiusPlusOne - Math.abs(k);
                redSum += red[position] * weight;
                greenSum += green[position] * weight;
                blueSum += blue[position] * weight;
                if (k > 0) {
                    redInSum += entry[0];
                    greenInSum += entry[1];
                    blueInSum += entry[2];
                } else {
                    redOutSum += entry[0];
                    greenOutSum += entry[1];
                    blueOutSum += entry[2];
                }
                if (k < heightMax) {
                    offset += width;
                }
            }
            int stackPointer = radius;
            int position = x;
            for (int y = 0; y < height; y++) {
                // Keeps the pixel's original alpha bits and replaces only the RGB channels with
                // the averages.
                pixels[position] = pixels[position] & ~0xffffff | divTable[redSum] << 16 | divTable[greenSum] << 8 | divTable[blueSum];
                redSum -= redOutSum;
                greenSum -= greenOutSum;
                blueSum -= blueOutSum;
                int[] entry = stack[(stackPointer - radius + div) % div];
                redOutSum -= entry[0];
                greenOutSum -= entry[1];
                blueOutSum -= entry[2];
                // Holds the start offset of the row entering the window, clamped to heightMax. It
                // is computed on the first column only and reused for the others.
                if (x == 0) {
                    edges[y] = Math.min(y + radiusPlusOne, heightMax) * width;
                }
                int source2 = edges[y] + x;
                entry[0] = red[source2];
                entry[1] = green[source2];
                entry[2] = blue[source2];
                redInSum += entry[0];
                greenInSum += entry[1];
                blueInSum += entry[2];
                redSum += redInSum;
                greenSum += greenInSum;
                blueSum += blueInSum;
                stackPointer = (stackPointer + 1) % div;
                int[] next = stack[stackPointer];
                redOutSum += next[0];
                greenOutSum += next[1];
                blueOutSum += next[2];
                redInSum -= next[0];
                greenInSum -= next[1];
                blueInSum -= next[2];
                position += width;
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    @Override
    public String key() {
        return "blur";
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // Output size is fixed whatever the source dimensions are.
        Bitmap result = Bitmap.createBitmap(720, 405, Bitmap.Config.ARGB_8888);
        Bitmap blurred = this.blurBitmap(source, 30);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(ResourceCache.getInstance(this.context).getColor(8));
        // Flag 2 turns on bitmap filtering. Alpha 207 of 255 lets the color drawn beneath show
        // through the blur.
        Paint paint = new Paint(2);
        paint.setAlpha(207);
        // An 864x864 destination starting at y = -120 overflows the 720x405 canvas, so the blur is
        // enlarged and cropped to fill it.
        canvas.drawBitmap(blurred, null, new Rect(0, -120, 864, 744), paint);
        canvas.drawBitmap(source, null, new Rect(157, 0, 562, 405), new Paint(2));
        // Both inputs are recycled because a new bitmap is returned, which is what Picasso expects
        // when a transformation replaces its source.
        blurred.recycle();
        source.recycle();
        return result;
    }
}
