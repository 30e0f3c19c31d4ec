/*
 * Runnable that gets the URL from MessagingFragment, logs it and loads it into the fragment's web
 * view.
 */
package app.map;

import app.core.Logger;
import app.core.ResourceCache;

class LoadUrlRunnable3 implements Runnable {

	LoadUrlRunnable3(MessagingFragment outer) {
		this.outer = outer;
	}

	final MessagingFragment outer;

	@Override
	public void run() {
		ResourceCache.getInstance(outer.getActivity());

		String accessUrl = outer.buildUrl();
		Logger.log(accessUrl);
		outer.webView.loadUrl(accessUrl);
	}

}
