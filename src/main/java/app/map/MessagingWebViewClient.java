/*
 * Serves MessagingFragment's WebView: the fragment's loadingBar is shown at every page start and
 * hidden at its finish, and "callback:" navigations are cancelled and handed to the fragment
 * instead of loading.
 */
package app.map;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.core.Logger;

/**
 * Chat page client: shows the spinner while a page loads and passes "callback:" messages to the
 * fragment; every other link loads inside the same WebView.
 */
class MessagingWebViewClient extends WebViewClient {
	final MessagingFragment fragment;

	MessagingWebViewClient(MessagingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		fragment.loadingBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// INVISIBLE rather than GONE keeps the bar's space in the layout, so the page does not
		// jump.
		fragment.loadingBar.setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Every URL is logged, bridge messages included.
		Logger.logUrl(url);
		if (url.startsWith("callback:")) {
			// Only the part after the prefix is passed on: "callback:refresh" reaches the fragment
			// as "refresh".
			fragment.handleBridgeMessage(url.substring("callback:".length()));
			return true;
		}
		// Loading the URL here and returning true keeps every navigation inside this WebView.
		view.loadUrl(url);
		return true;
	}
}
