/*
 * An AsyncTask that finds a bitmap in doInBackground and sets it in onPostExecute on the main
 * thread. The bitmap comes from the one passed in, the cache file through the static
 * BitmapLoader.loadBitmap, or a one-off BitmapLoader download. When filtered, the result is passed
 * through BlurEffect.transform before it is shown.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;

/**
 * Puts a header image into its view off the main thread: either a bitmap already in hand, or the
 * named file, read from the cache dir or else downloaded from baseUrl into it. When filtered, the
 * image is shown through BlurEffect.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {
    private final Context context;
    private final ImageView imageView;
    private final boolean filtered;
    private Bitmap bitmap;
    private String baseUrl;
    private String fileName;

    public ImageLoadTask(Context context, ImageView imageView, Bitmap bitmap, boolean filtered) {
        this.context = context;
        this.imageView = imageView;
        // An immutable ARGB_8888 copy is taken, so later changes by the caller never reach the
        // task. The bitmap must not be null here.
        this.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        this.filtered = filtered;
    }

    public ImageLoadTask(Context context, String baseUrl, String fileName, ImageView imageView, boolean filtered) {
        this.context = context;
        this.baseUrl = baseUrl;
        this.fileName = fileName;
        this.imageView = imageView;
        this.filtered = filtered;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        Bitmap result = bitmap;
        // A given bitmap always wins. The file is tried only when no bitmap was given, and the
        // network only when the file is missing or undecodable and baseUrl is set.
        if (result == null && fileName != null && fileName.length() > 0) {
            result = BitmapLoader.loadBitmap(context, fileName);
            if (result == null && baseUrl != null) {
                result = download();
            }
        }
        if (result != null && filtered) {
            // The blur runs in the background, after loading and before onPostExecute.
            result = new BlurEffect(context).transform(result);
        }
        return result;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        // When every source failed, nothing is set and the view keeps its previous image.
        if (result != null && imageView != null) {
            BitmapLoader.setImage(imageView, result);
        }
    }

    private Bitmap download() {
        // The new loader has useCache on, so the download is written to the cache dir under its
        // last path segment. When fileName contains no slash, later calls find it by fileName.
        return new BitmapLoader(context, false).loadBitmap(baseUrl + fileName);
    }
}
