/*
 * Builds the fragment's URL with buildUrl, logs it and loads it into the fragment's web view,
 * which must already exist when this runs.
 */
package app.map;

import app.core.Logger;
import app.core.ResourceCache;

class LoadUrlRunnable implements Runnable {
	final WebMessageFragment fragment;

	LoadUrlRunnable(WebMessageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		ResourceCache.getInstance(fragment.getActivity());
		String url = fragment.buildUrl();
		Logger.log(url);
		fragment.webView.loadUrl(url);
	}
}
