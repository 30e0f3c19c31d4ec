/*
 * Drives loading feedback and link handling for a WebPageFragment3 web view. Each page start shows
 * the owner's loading indicator and each page finish removes it. A failed main-frame load is
 * replaced with a built-in connection error page, and the progress dialog is dismissed. URLs with
 * the "callback:" prefix are not loaded; their remainder goes to owner.handleLink.
 */
package app.ui;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PageWebViewClient extends WebViewClient {

    final WebPageFragment3 owner;

    PageWebViewClient(final WebPageFragment3 owner) {
        super();

        this.owner = owner;
    }

    @Override
    public void onLoadResource(WebView view, final String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        owner.removeProgressBar();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        owner.showLoading();
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

        // The error page is written over the main page when that fails to load.
        if (!request.isForMainFrame()) {
            return;
        }
        String noInternetPage = "<html><head><meta http-equiv=Content-Type content='text/html; charset=utf-8'/><meta name=viewport content='width=device-width, initial-scale=1, maximum-scale=1 user-scalable=no'>"
                + "<title></title><style>body,html{font-family:Arial,Helvetica,sans-serif;font-size:medium;margin:0}"
                + ".main-wrapper{width:94%;min-height:94%;margin:0 auto;padding:3%}"
                + "</style>"
                + "</head>"

                + "<body><div class='main-wrapper'>"
                + "<div style='padding-top:20%; text-align:center;'>"
                + "<p>Unable to connect to the server.</p>"
                + "<p>Please check your internet connection and try again.</p>"
                +"</div>"
                + "</div></body>"

                + "<script type='text/javascript'>function applyPadding(ratio){ "
                + "document.getElementsByTagName('body')[0].style.paddingTop = (window.innerWidth * ratio) + 'px'; "
                + "}</script>"
                + "</html>";

        // The error page replaces the failed content in the same web view.
        view.loadData(noInternetPage, "text/html", null);

        // Dismiss the progress indicator.
        owner.dismissProgressDialog();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, final String url) {
        if (url.startsWith("callback:")) {
            // substring(9) removes the nine characters of "callback:", so "callback:open/5" passes
            // "open/5".
            owner.handleLink(url.substring(9));
            return true;
        } else {
            // Other URLs keep the default decision, which lets the WebView load them itself.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
