/*
 * A web client for the page fragment. It hides the web view while a page loads and restores it
 * once the owner's loadPageWithPadding has run. It lets the fragment claim URLs, and on a host
 * lookup failure it sets a JavaScript flag that the page can read.
 */
package app.ui;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.core.Logger;

class OfflineWebViewClient extends WebViewClient {
    final WebPageFragment owner;

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        Logger.e("WebView error legacy code: " + errorCode);
        Logger.e("WebView error legacy msg: " + description);
        // The page is flagged as possibly offline rather than replaced.
        if (errorCode == ERROR_HOST_LOOKUP) {
            loadOfflinePage(webView);
        }
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        Logger.e("WebView error code: " + webResourceError.getErrorCode());
        Logger.e("WebView error msg: " + webResourceError.getDescription());
        if (webResourceRequest.isForMainFrame() && webResourceError.getErrorCode() == ERROR_HOST_LOOKUP) {
            loadOfflinePage(webView);
        }
    }

    OfflineWebViewClient(WebPageFragment fragment) {
        this.owner = fragment;
    }

    private void loadOfflinePage(WebView webView) {
        webView.evaluateJavascript("window.$MAYBE_OFFLINE = true;", null);
    }

    @Override
    public void onPageFinished(WebView webView, String str) {
        this.owner.loadPageWithPadding(webView);
        this.owner.webView.setAlpha(1.0f);
    }

    @Override
    public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        this.owner.webView.setAlpha(0.0f);
        this.owner.showLoading();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String str) {
        if (this.owner.isFeatureEnabled(str) || super.shouldOverrideUrlLoading(webView, str)) {
            return true;
        }
        return false;
    }
}
