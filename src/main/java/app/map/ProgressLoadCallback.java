/*
 * FileDownloadTask subclass, given a progress view, whose completion calls scheduleAddImage on
 * MapFragment whether or not the download succeeded.
 */
package app.map;

import android.content.Context;

import app.task.FileDownloadTask;
import au.com.welvavan.evie.Models.ANProgressLoadingView;

class ProgressLoadCallback extends FileDownloadTask {


	ProgressLoadCallback(MapFragment outer, Context context, ANProgressLoadingView loadingView) {
		super(context, loadingView);
		this.outer = outer;
	}

	final MapFragment outer;

	@Override
	public void onDownloaded(boolean success) {
		outer.scheduleAddImage();
	}

}
