/*
 * Two layers share this class. Instances queue urls for one low-priority worker thread through
 * ImageRequestQueue and ImageWorker, and keep an in-memory map of soft references. The static
 * methods decode named files from AppUtils.getCacheDirectory, fall back to ImageDownloadTask, show
 * bitmaps with or without the fade_in animation, and tint drawable resources. Many statics only
 * forward to load, setImage, setImageAnimated, isImageCached or tintBitmap, so changing one of
 * those changes every name that forwards to it.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

import app.task.ImageDownloadTask;

import uk.co.zalravan.ibtm.R;

/**
 * Bitmaps from the app's cache directory, from the network and from tinted drawable resources.
 * An instance loads urls into ImageViews on one background worker; the statics work on image
 * files that the asset sync stored in the cache directory under their own names.
 */
public class BitmapLoader
{
    /** Drawables without a size of their own (shapes) are drawn at this many dp. */
    private static final int DEFAULT_ICON_DP = 24;

    /**
     * Keeping the application context, not the caller's, stops a loader that outlives a screen
     * from holding that screen's context.
     */
    private final Context context;
    /** Maps url to a SoftReference of its Bitmap. */
    HashMap cache = new HashMap();
    /**
     * Built with this loader so each request can refer back to it. load pushes onto its requests
     * stack under that stack's lock.
     */
    ImageRequestQueue queue;
    /**
     * load shows a memory-cache hit without animation, whatever this flag says.
     */
    public boolean fadeIn;
    /** When false, urls are always downloaded again and nothing is written to the cache dir. */
    public boolean useCache = true;
    /**
     * Created in the constructor but started only by the first load that reaches the queue.
     */
    private Thread worker;

    public BitmapLoader(Context context, boolean fadeIn)
    {
        this.context = context.getApplicationContext();
        this.fadeIn = fadeIn;
        queue = new ImageRequestQueue(this);
        worker = new Thread(new ImageWorker(this));
        // Runs one step below normal priority, so decoding competes less with the main thread.
        worker.setPriority(Thread.NORM_PRIORITY - 1);
    }

    /**
     * Queues the url for the view; the newest request is served first, and earlier requests for
     * the same view are dropped.
     */
    public void load(String url, ImageView imageView)
    {
        // Null or empty urls are ignored; the view's current image and tag are left alone.
        if (url == null || url.length() == 0) {
            return;
        }

        // The garbage collector may have cleared the soft reference. In that case the url falls
        // through to the queue even though its key is still in the map.
        if (useCache && cache.containsKey(url)) {
            Bitmap bitmap = (Bitmap) ((SoftReference) cache.get(url)).get();
            if (bitmap != null) {
                // The tag is set on the hit path as well as the queue path, so the view's tag
                // always names the url most recently asked for.
                imageView.setTag(url);
                imageView.setImageBitmap(bitmap);
                return;
            }
        }

        imageView.setTag(url);
        // Drops any older request still queued for this view before the new one goes in.
        queue.cancelRequests(imageView);
        ImageRequest request = new ImageRequest(this, url, imageView);
        synchronized (queue.requests) {
            queue.requests.push(request);
            queue.requests.notifyAll();
        }

        // start may be called only once on a Thread. The NEW check lets every later load skip it.
        if (worker.getState() == Thread.State.NEW) {
            worker.start();
        }
    }

    /**
     * Reads the url's file from the cache dir when it is there, else downloads it (and keeps a
     * copy when useCache is set). Returns null when it cannot be had.
     */
    public Bitmap loadBitmap(String url)
    {
        // The file is named after the url's last path segment: a url ending in /img/a.png is
        // stored as a.png. Two urls that end in the same name therefore share one file.
        File file = new File(AppUtils.getCacheDirectory(context), url.substring(url.lastIndexOf('/') + 1));
        // A file that exists but does not decode is ignored, downloaded again and overwritten
        // below.
        if (useCache && file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap != null) {
                return bitmap;
            }
        }

        try {
            URLConnection connection = new URL(url).openConnection();
            InputStream in = new BufferedInputStream(connection.getInputStream());
            // Without the cache the network stream is decoded directly and nothing is written to
            // disk.
            if (!useCache) {
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            }

            // The bytes go to disk first and the bitmap is decoded from the written file, so the
            // file and the result always match.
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
            Logger.log("BitmapLoader.loadBitmap: " + e.getMessage());
            // On any failure while downloading or writing, the file is deleted so that a later
            // call does not decode a truncated copy.
            file.delete();
            return null;
        }
    }

    // ----- files in the cache directory -----

    public static boolean isImageCached(String name, Context context)
    {
        // Null or empty names count as not cached, so the cache directory itself is never tested
        // as a file.
        return name != null && name.length() > 0 && new File(AppUtils.getCacheDirectory(context), name).exists();
    }

    /**
     * Forwards to isImageCached with the same arguments.
     */
    public static boolean isCached(String name, Context context)
    {
        return isImageCached(name, context);
    }

    /**
     * Forwards to isImageCached as well; all three names give the same answer.
     */
    public static boolean exists(String name, Context context)
    {
        return isImageCached(name, context);
    }

    /**
     * Decodes the cached image of that name as a mutable bitmap, so callers may draw on it; null
     * when it is not cached or cannot be decoded.
     */
    public static Bitmap loadBitmap(Context context, String name)
    {
        // The existence check comes first, so a null or empty name returns null before any File is
        // built.
        if (!isImageCached(name, context)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        return BitmapFactory.decodeFile(new File(AppUtils.getCacheDirectory(context), name).getPath(), options);
    }

    /**
     * Shows the cached image of that name, or downloads it from the images url into the cache
     * and shows it then.
     */
    public static void load(Context context, ImageView imageView, String name, boolean animate)
    {
        if (name == null || name.length() == 0) {
            return;
        }
        // Goes through the static loadBitmap, so a cached copy comes back mutable. A null covers
        // both a missing file and one that will not decode.
        Bitmap bitmap = loadBitmap(context, name);
        if (bitmap != null) {
            if (animate) {
                setImageAnimated(imageView, bitmap);
            } else {
                setImage(imageView, bitmap);
            }
        } else {
            // A file that exists but fails to decode is downloaded again as well.
            new ImageDownloadTask(context, imageView, name, animate).execute();
        }
    }

    /**
     * Forwards to load unchanged.
     */
    public static void loadImage(Context context, ImageView imageView, String name, boolean animate)
    {
        load(context, imageView, name, animate);
    }

    /**
     * Forwards to load unchanged.
     */
    public static void loadInto(Context context, ImageView imageView, String name, boolean animate)
    {
        load(context, imageView, name, animate);
    }

    /**
     * Like load, but a missing image is downloaded from baseUrl + name, without fading in.
     */
    public static void loadImage(Context context, ImageView imageView, String name, String baseUrl)
    {
        if (name == null || name.length() == 0) {
            return;
        }
        Bitmap bitmap = loadBitmap(context, name);
        if (bitmap != null) {
            setImage(imageView, bitmap);
        } else {
            // The baseUrl variant of ImageDownloadTask is used, and it is never given an animate
            // flag.
            new ImageDownloadTask(context, imageView, name, baseUrl).execute();
        }
    }

    // ----- showing -----

    public static void setImage(ImageView imageView, Bitmap bitmap)
    {
        // Every non-animated show goes through here, including showBitmapNow and
        // ImageLoadTask.onPostExecute.
        imageView.setImageBitmap(bitmap);
    }

    public static void showBitmapNow(ImageView imageView, Bitmap bitmap)
    {
        setImage(imageView, bitmap);
    }

    public static void setImageAnimated(ImageView imageView, Bitmap bitmap)
    {
        imageView.setImageBitmap(bitmap);
        // The bitmap is set before the animation starts, so the fade runs over the new image. The
        // animation is loaded again from the view's own context on each call.
        imageView.startAnimation(AnimationUtils.loadAnimation(imageView.getContext(), R.anim.fade_in));
    }

    public static void fadeIn(ImageView imageView, Bitmap bitmap)
    {
        setImageAnimated(imageView, bitmap);
    }

    public static void showBitmap(ImageView imageView, Bitmap bitmap)
    {
        setImageAnimated(imageView, bitmap);
    }

    /**
     * Once the view is laid out, scales it so its width is sizes[0] * scale (see ScaleOnPreDraw).
     */
    public static void scaleImage(ImageView imageView, float scale, int[] sizes)
    {
        // The listener is added before layout, so ScaleOnPreDraw runs once the view has a size.
        imageView.getViewTreeObserver().addOnPreDrawListener(new ScaleOnPreDraw(imageView, sizes, scale));
    }

    /**
     * Forwards to scaleImage with the same arguments.
     */
    public static void scaleToFit(ImageView imageView, float scale, int[] sizes)
    {
        scaleImage(imageView, scale, sizes);
    }

    // ----- tinting -----

    /**
     * A copy of the bitmap with every visible pixel in the colour, its alpha kept; null for null.
     */
    public static Bitmap tintBitmap(Bitmap source, int color)
    {
        if (source == null) {
            return null;
        }
        // A new ARGB_8888 bitmap of the same size is drawn into, so the source is never changed,
        // even when it is immutable.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // SRC_IN takes the colour from the filter and the coverage from the pixel. With an opaque
        // colour, a pixel at alpha 128 comes out as that colour at alpha 128, and transparent
        // pixels stay transparent.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }

    /**
     * The drawable resource as a bitmap, tinted in the colour.
     */
    public static Bitmap tintBitmap(Context context, int resId, int color)
    {
        return tintBitmap(drawableBitmap(context, resId), color);
    }

    /**
     * This method and the six below it, loadTinted through loadTintedResource, all forward to
     * tintBitmap(Context, int, int). Despite its name, this loadBitmap overload tints a resource
     * and does not read the cache directory.
     */
    public static Bitmap loadBitmap(Context context, int resId, int color)
    {
        return tintBitmap(context, resId, color);
    }

    public static Bitmap loadTinted(Context context, int resId, int color)
    {
        return tintBitmap(context, resId, color);
    }

    public static Bitmap getTintedBitmap(Context context, int resId, int color)
    {
        return tintBitmap(context, resId, color);
    }

    public static Bitmap getTintedIcon(Context context, int resId, int color)
    {
        return tintBitmap(context, resId, color);
    }

    public static Bitmap decodeBitmap(Context context, int resId, int color)
    {
        return tintBitmap(context, resId, color);
    }

    public static Bitmap loadTintedBitmap(Context context, int resId, int color)
    {
        return tintBitmap(context, resId, color);
    }

    public static Bitmap loadTintedResource(Context context, int resId, int color)
    {
        return tintBitmap(context, resId, color);
    }

    /**
     * Image resources are decoded; other drawables (shapes) are drawn at their own size, or at
     * DEFAULT_ICON_DP when they have none.
     */
    private static Bitmap drawableBitmap(Context context, int resId)
    {
        // Passing the context's theme lets theme attributes inside the drawable resolve.
        Drawable drawable = context.getResources().getDrawable(resId, context.getTheme());
        // A BitmapDrawable's own bitmap is returned without copying. tintBitmap draws it into a
        // new bitmap, so the resource's bitmap is never modified.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int fallback = AppUtils.dpToPx(DEFAULT_ICON_DP, context);
        // Each side without a positive intrinsic size takes the DEFAULT_ICON_DP fallback on its
        // own. A shape 100 px wide with no height is drawn 100 px wide and the fallback tall.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : fallback;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : fallback;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, or the drawable paints at whatever bounds it last had.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
