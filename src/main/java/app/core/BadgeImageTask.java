/*
 * Renders the profile's badge reference as a square QR bitmap on a background thread, saves it as
 * a PNG in the cache directory, then shows it in the given ImageView with a fade-in and reports
 * the outcome to the callback. doInBackground chooses the text to encode, generateQrCode encodes
 * it with ZXing and writes the file, and onPostExecute consumes the returned bitmap on the UI
 * thread. A null bitmap means encoding failed, and the view is then left untouched. The fields are
 * set once in the constructor and read from both threads.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;

import uk.co.zalravan.ibtm.R;

/**
 * Background task to generate a QR code
 * and write it to a cached file.
 *
 * Fades the image in once it has loaded.
 */
public class BadgeImageTask extends AsyncTask <View, Integer, Bitmap>
{
    /**
     * Side length in pixels of the generated bitmap, used for both width and height.
     */
    int size;
    Context context;
    ImageView imageView;
    ResultCallback callback;

    public BadgeImageTask(Context context, ImageView imageView, int size, ResultCallback callback) {
        this.context = context;
        this.imageView = imageView;
        this.size = size;
        this.callback = callback;
    }

    /**
     * Encodes the text into a ZXing BitMatrix of dimensions by dimensions and copies it pixel by
     * pixel into an ARGB_8888 bitmap, black where the matrix bit is set and white elsewhere.
     * Returns null when ZXing throws WriterException. A failure while writing the cache file is
     * only printed, and the bitmap is still returned.
     */
    private Bitmap generateQrCode (String contentsToEncode, int dimensions)
    {
        Bitmap bitmap = null;

        com.google.zxing.MultiFormatWriter writer = new com.google.zxing.MultiFormatWriter();
        try  {

            com.google.zxing.common.BitMatrix bitMatrix = writer.encode(contentsToEncode, com.google.zxing.BarcodeFormat.QR_CODE, dimensions, dimensions);
            bitmap = Bitmap.createBitmap(dimensions, dimensions, Bitmap.Config.ARGB_8888);

            for (int x = 0; x < dimensions; x++) {
                for (int y = 0; y < dimensions; y++) {
                    bitmap.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
        } catch (com.google.zxing.WriterException ex) {
            ex.printStackTrace();
            return null;
        }

        if (bitmap == null) {
            Toast.makeText(context, ResourceCache.getInstance(context).getLabel(Logger.LABEL_QR_ERROR),Toast.LENGTH_SHORT);
            return null;
        }

        FileOutputStream fos = null;
        try {
            // The file name is the text's hashCode appended to the cache directory path string as
            // is, so the same text always maps to the same file, which is overwritten on each run.
            fos = new FileOutputStream(AppUtils.getCacheDirectory(context) .getPath() + contentsToEncode.hashCode());
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (fos != null) {
                try
                {
                    fos.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    @Override
    protected Bitmap doInBackground(View... params)
    {
        ResourceCache cache = ResourceCache.getInstance(context);
        Bitmap bitmap = null;

        // NB we only use the profile level badge reference here
        if (!TextUtils.isEmpty(cache.getProfileString("badgeReference"))) {
            bitmap = generateQrCode(cache.getProfileString("badgeReference"), size);
        } else {
            // When the badge reference is null or empty, the internal reference is encoded
            // instead, with "sb~" put in front of it.
            bitmap = generateQrCode("sb~" + cache.getProfileString("internalReference"), size);
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result)
    {
        super.onPostExecute(result);

        // On a null result the ImageView keeps whatever it showed before, and no animation runs.
        if (result != null) {
            imageView.setImageBitmap(result);
            Animation fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
            imageView.startAnimation(fadeInAnimation);
        }

        // The callback runs on failure too, receiving false, so callers learn the outcome either
        // way.
        if (callback != null) {
            callback.onResult(result != null);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }
}
