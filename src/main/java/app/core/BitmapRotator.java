/*
 * Corrects a decoded bitmap's orientation using the EXIF tag of its source file and can add an
 * extra rotation. readOrientation loads ExifInterface through reflection and falls back to 1 on
 * each reflective failure it catches. rotateBitmap turns the tag into a Matrix rotation, with a
 * horizontal mirror for some tags, then draws a new bitmap and recycles the input. The original
 * bitmap is returned when nothing needs to change or when memory runs out.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.lang.reflect.InvocationTargetException;

public abstract class BitmapRotator {
    // Reads the EXIF orientation tag through reflection; stays 1 (normal) when it cannot be read.
    private static int readOrientation(String path) {
        int orientation = 1;
        try {
            Class<?> exifClass = Class.forName("android.media.ExifInterface");
            Object exif = exifClass.getConstructor(String.class).newInstance(path);
            // The tag name comes from the static TAG_ORIENTATION field. A default of 1 is passed
            // for files that have no tag.
            orientation = (Integer) exifClass.getMethod("getAttributeInt", String.class, int.class)
                    .invoke(exif, (String) exifClass.getField("TAG_ORIENTATION").get(null), 1);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return orientation;
    }

    /**
     * Applies the EXIF orientation plus an extra rotation of degrees. Orientation 1 with degrees 0
     * returns the input untouched.
     */
    public static Bitmap rotateBitmap(String path, Bitmap bitmap, int degrees) {
        int orientation = BitmapRotator.readOrientation(path);
        if (orientation != 1 || degrees != 0) {
            Matrix matrix = new Matrix();
            switch (orientation) {
                // Tags 2, 4, 5 and 7 also mirror the image. postScale(-1, 1) applies the flip
                // after the rotation, so tag 5 with degrees 0 rotates 90 and then flips.
                case 2: {
                    matrix.setRotate(degrees);
                    matrix.postScale(-1.0F, 1.0F);
                    break;
                }
                case 4: {
                    matrix.setRotate(degrees + 180);
                    matrix.postScale(-1.0F, 1.0F);
                    break;
                }
                case 5: {
                    matrix.setRotate(degrees + 90);
                    matrix.postScale(-1.0F, 1.0F);
                    break;
                }
                case 6: {
                    matrix.setRotate(degrees + 90);
                    break;
                }
                case 7: {
                    matrix.setRotate(degrees - 90);
                    matrix.postScale(-1.0F, 1.0F);
                    break;
                }
                case 8: {
                    matrix.setRotate(degrees - 90);
                    break;
                }
                case 3: {
                    matrix.setRotate(degrees + 180);
                    break;
                }
                // Reached for tag 1 and any unlisted value. With degrees 0 this can only be an
                // unlisted tag, and the bitmap is returned unchanged.
                default: {
                    if (degrees != 0) {
                        matrix.setRotate(degrees);
                        break;
                    }
                    return bitmap;
                }
            }
            try {
                // The input is recycled only after the new bitmap exists, so callers must not use
                // the bitmap they passed once a rotation has happened. On OutOfMemoryError the
                // input is not recycled and is returned unrotated.
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                bitmap.recycle();
                return rotated;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                return bitmap;
            }
        } else {
            return bitmap;
        }
    }
}
