/*
 * Builds a multipart POST from a JSONObject and sends it through one shared asynchronous HTTP
 * client, with the reply going to the caller's handler. Every key becomes a form field: Uri values
 * become scaled JPEG file parts, strings go as they are, and any other value is sent as its
 * toString().
 */
package app.task;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.ImageUtils;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

public abstract class FormUploader {
	/**
	 * Shared by every upload this class makes.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();


	public static void upload(Context ctx, String downloadUrl, final JSONObject data, AsyncHttpResponseHandler handler)
	{
		RequestParams params = new RequestParams();

		Iterator<String> keys = data.keys();
		while (keys.hasNext())
		{
			String key = keys.next();
			try {
				Object object = data.get(key);
				if (object instanceof Uri)
				{
                    // Uri values are sent as scaled image files named after their key
                    try {
                        // Scaled to fit within 1024 by 1024. If scaling fails, this field is left
                        // out and the other fields are still sent.
                        byte[] b = ImageUtils.getScaledImageBytes(ctx, (Uri)object, 1024, 1024, 0);
                        params.put(key, new ByteArrayInputStream(b), key + ".jpg");
                    } catch (Exception e) {
						e.printStackTrace();
					}

				} else if (object instanceof String)
					params.put(key, (String)object);
				else
					params.put(key, object.toString());
			} catch (JSONException e) {
				// A key whose value cannot be read is skipped.
				e.printStackTrace();
			}
		}

		// Returns at once; the outcome arrives later on handler.
		client.post(downloadUrl, params, handler);
	}
}
