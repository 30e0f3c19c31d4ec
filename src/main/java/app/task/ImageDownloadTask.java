/*
 * Downloads an image by file name from a base URL and copies the bytes into the cache directory
 * under the same name. It then decodes the cached file and shows it in an ImageView. The
 * background step returns the bitmap, or null on failure, and onPostExecute passes it to
 * showBitmap, which ignores null.
 */
package app.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import app.core.BitmapLoader;
import app.core.ApiUrls;
import app.core.AppUtils;

public class ImageDownloadTask extends AsyncTask<Void, Void, Bitmap>
{
	private File cacheFile;
	private String fileName;
	private ImageView imageView;
	private String baseUrl;
	private boolean animate;
	

	/**
	 * Uses the default images URL; animate selects the animated image setter.
	 */
	public ImageDownloadTask(Context context, ImageView imageView, String fileName, boolean animate)
	{
		this.imageView = imageView;
		this.fileName = fileName;
		this.animate = animate;
		baseUrl = ApiUrls.imagesUrl;
		cacheFile = AppUtils.getCacheDirectory(context);
	}

	/**
	 * Takes a caller-supplied base URL; animate keeps its default of false.
	 */
	public ImageDownloadTask(Context context, ImageView imageView, String fileName, String url)
	{
		this.imageView = imageView;
		this.fileName = fileName;
		baseUrl = url;
		cacheFile = AppUtils.getCacheDirectory(context);
	}

	protected Bitmap downloadBitmap(Void... params)
	{
		try
		{
			File src = new File(cacheFile, fileName);
			// The name is appended directly to baseUrl, so baseUrl must already end with any
			// separator, such as a trailing slash.
			URL url = new URL(baseUrl + fileName);
			URLConnection conn = url.openConnection();
			InputStream is = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);

			// open the output stream for the cached file
			FileOutputStream fos = new FileOutputStream(src);

			// copy the downloaded bytes into the cached file
			try {
				// Copies one byte at a time through the buffer until read returns -1 at the end of
				// the stream.
				while (true)
				{
					int nextByte = bis.read();
					if (nextByte == -1)
						break;
					else
						fos.write(nextByte);
				}
				bis.close();
				fos.flush();
				fos.close();

			} catch (IOException e) {
				// A copy error is only logged; decoding still runs on whatever bytes reached the
				// file.
				Log.i("NOVAAPP", e.getMessage());
			}
			// decodeFile returns null when the file cannot be decoded.
			return BitmapFactory.decodeFile(src.getPath());
		}
		catch (Exception e)
		{
			Log.i("NOVAAPP", "getBitmap: " + e.getMessage());
			return null;
		}
	}

	protected void showBitmap(Bitmap b)
	{
		// Also does nothing when no view was supplied.
		if (b != null && imageView != null) {
			if (animate)
				BitmapLoader.setImageAnimated(imageView, b);
			else
				BitmapLoader.setImage(imageView, b);
		}
	}


	@Override protected Bitmap doInBackground(Void... params) { return downloadBitmap(params); }
	@Override protected void onPostExecute(Bitmap result) { showBitmap(result); }
}
