/*
 * Drives a WebMessageFragment's web view. Its progress bar shows while a page loads and hides when
 * the page finishes, and "callback:" links go to the fragment as message text instead of being
 * loaded.
 */
package app.map;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.core.Logger;

class CallbackWebViewClient extends WebViewClient {
	final WebMessageFragment fragment;

	CallbackWebViewClient(WebMessageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (fragment.ready)
			fragment.ready = false;
		fragment.progressBar.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		fragment.progressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Both branches return true: "callback:{"a":1}" passes {"a":1} to handleJsonMessage, and any
	 * other URL loads in this same view.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Logger.logUrl(url);

		if (url.startsWith("callback:")) {
			String content = url.substring("callback:".length());
			fragment.handleJsonMessage(content);
			return true;
		} else {
			view.loadUrl(url);
			return true;
		}

	}
}
