/*
 * ExecuteTask subclass whose result picks the next MapFragment step: a true result schedules
 * adding the image, and a false one starts downloading it.
 */
package app.map;

import android.content.Context;

import app.core.ExecuteTask;

class ConnectionCheckCallback extends ExecuteTask {

	ConnectionCheckCallback(MapFragment outer, Context context, String fileName, String downloadUrl) {
		super(context, fileName, downloadUrl);
		this.outer = outer;
	}

	final MapFragment outer;

	@Override
	public void onResult(boolean connected) {
		if (connected) {
			outer.scheduleAddImage();
		} else {
			outer.downloadImage();
		}
	}
}
