/*
 * Two static upload helpers that share one asynchronous HTTP client. uploadImage scales an image
 * from a content Uri into JPEG bytes and posts it as "file" alongside the caller's params.
 * uploadProfileImage compresses a Bitmap to PNG and posts it with the profile and project ids.
 * Both report any exception through the handler's onFailure with status 500, empty headers and an
 * empty body, so callers handle a single failure path.
 */
package app.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import app.core.ImageUtils;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public abstract class ImageUploader {
	private static AsyncHttpClient client = new AsyncHttpClient();
	
	
	public static void uploadImage(Context ctx, String downloadUrl, Uri uri, RequestParams params, int imageExif, float maxW, float maxH, AsyncHttpResponseHandler handler)
	{
		try {
			System.gc();
			BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // A bounds-only decode reads the image size without allocating pixels.
            BitmapFactory.decodeStream(ctx.getContentResolver().openInputStream(uri), null, options);
			boolean resize = (maxW > 0 && maxH > 0) && (options.outHeight > maxW || (options.outWidth > maxH));
			// getScaledImageBytes performs the scaling within maxW and maxH and applies imageExif.
			byte[] b = ImageUtils.getScaledImageBytes(ctx, uri, maxW, maxH, imageExif);
			params.put("file", new ByteArrayInputStream(b), "upload.jpg");
			client.post(downloadUrl, params, handler);		
		} catch (Exception e) {
			handler.onFailure(500, new Header[0], new byte[0], e);
		}
	}
	
	public static void uploadProfileImage(String url, Bitmap bitmap, String projectId, String profileId, AsyncHttpResponseHandler handler) {
		try {
			RequestParams params = new RequestParams();
			params.add("profileId", profileId);
			params.add("projectId", projectId);
			
			
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value of 90 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, bos);
			byte[] a = bos.toByteArray();
			params.put("file", new ByteArrayInputStream(a), "profile.png");			
			// The bitmap is recycled on both the success and failure paths, so the caller must not
			// use it after this call.
			bitmap.recycle();
			client.post(url, params, handler);			
		} catch (Exception e) {
			bitmap.recycle();
			handler.onFailure(500, new Header[0], new byte[0], e);
		}
	}
}
