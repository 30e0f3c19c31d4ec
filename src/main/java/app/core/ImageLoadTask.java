package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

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
        this.bitmap = bitmap;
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
        if (result == null && fileName != null && fileName.length() > 0) {
            result = BitmapLoader.loadBitmap(context, fileName);
            if (result == null && baseUrl != null) {
                result = download();
            }
        }
        if (result != null && filtered) {
            result = new BlurEffect(context).transform(result);
        }
        return result;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        if (result != null && imageView != null) {
            BitmapLoader.setImage(imageView, result);
        }
    }

    private Bitmap download() {
        File file = new File(AppUtils.getCacheDirectory(context), fileName);
        try {
            InputStream in = new BufferedInputStream(new URL(baseUrl + fileName).openConnection().getInputStream());
            FileOutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
                in.close();
            }
            return BitmapFactory.decodeFile(file.getPath());
        } catch (Exception e) {
            Logger.log("ImageLoadTask: " + e.getMessage());
            file.delete();
            return null;
        }
    }
}
