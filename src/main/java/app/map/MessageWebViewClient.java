/*
 * WebViewClient for the kiosk fragment: shows its progress bar while a page loads, hides it when
 * the page finishes and clears the fragment's firstLoad flag, and passes "callback:" links to the
 * fragment instead of loading them.
 */
package app.map;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.core.Logger;

class MessageWebViewClient extends WebViewClient {

    final KioskFragment fragment;

    MessageWebViewClient(KioskFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (fragment.firstLoad) {
            fragment.firstLoad = false;
        }
        fragment.progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        fragment.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.log(url);
        if (url.startsWith("callback:")) {
            // 9 is the length of "callback:", so "callback:open" hands "open" to the fragment.
            fragment.handleCallback(url.substring(9));
            return true;
        } else {
            view.loadUrl(url);
        }

        // Other URLs were loaded in this same WebView above; returning true keeps the system from
        // also handling them.
        return true;
    }
}
