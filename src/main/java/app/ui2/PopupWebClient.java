/*
 * Navigation handler for WebPopup: sends callback: URLs to the popup's handleCallback and replaces
 * failed pages with an offline notice.
 */
package app.ui2;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.core.Logger;

class PopupWebClient extends WebViewClient {

    final WebPopup owner;

    /**
     * Offline page loaded in place of a failed page.
     */
    private static final String error = "<html><head><meta http-equiv=Content-Type content='text/html; charset=utf-8'/><meta name=viewport content='width=device-width, initial-scale=1, maximum-scale=1 user-scalable=no'>" +
            "<title></title><style>body,html{font-family:Arial,Helvetica,sans-serif;font-size:medium;margin:0}.main-wrapper{width:94%;min-height:94%;margin:0 auto;padding:3%}</style></head>" +
            "<body><div class='main-wrapper'><div style='padding-top:20%; text-align:center;'><p>Unable to connect to the server.</p><p>Please check your internet connection and try again.</p></div></div></body>" +
            "<script type='text/javascript'>function applyPadding(ratio){ document.getElementsByTagName('body')[0].style.paddingTop = (window.innerWidth * ratio) + 'px'; }</script></html>";



    /**
     * Legacy error callback: every reported error swaps in the offline page.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        view.loadData(error, "text/html", null);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Failures of subresources such as images are ignored; only a failed main-frame load
        // replaces the content.
        if (!request.isForMainFrame()) {
            return;
        }
        view.loadData(PopupWebClient.error, "text/html", null);
    }

    PopupWebClient(WebPopup owner) {
        this.owner = owner;
    }

    /**
     * Always returns true so the WebView never follows a link by itself; callback URLs are
     * consumed, others load in the same view.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.log(url);

        if (url.startsWith("callback:")) {
            owner.handleCallback(url);
        }
        else {
            view.loadUrl(url);
        }

        return true;
    }
}
