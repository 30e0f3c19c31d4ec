/*
 * WebViewClient for WebPageFragment2 that reflects page loading in the fragment's progress UI and
 * passes callback: links to the fragment. onPageStarted shows the loading indicator and
 * onPageFinished removes it. A failed main-frame load is replaced by a fixed offline page, and the
 * progress dialog is then dismissed.
 */
package app.ui;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class HtmlWebViewClient extends WebViewClient {

    final WebPageFragment2 owner;

    HtmlWebViewClient(WebPageFragment2 o) {
            owner = o;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            owner.showLoading();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            owner.removeProgressBar();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A link such as callback:ok loses its nine-character prefix, so handleResponse
            // receives "ok". Returning true stops the WebView from navigating to it.
            if (url.startsWith("callback:")) {
                owner.handleResponse(url.substring(9));
                return true;
            } else {
                // Every other URL gets the default handling, which lets the WebView load it
                // itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        /**
         * Android calls this overload only on API level 23 and later.
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            String noItemsMsg = "<html><head>" +
                    "<meta http-equiv=Content-Type content='text/html; charset=utf-8'/><meta name=viewport content='width=device-width, initial-scale=1, maximum-scale=1 user-scalable=no'><title></title>" +
                    "<style>" +
                    "body,html{font-family:Arial,Helvetica,sans-serif;font-size:medium;margin:0}.main-wrapper{width:94%;min-height:94%;margin:0 auto;padding:3%}" +
                    "</style></head><body><div class='main-wrapper'><div style='padding-top:20%; text-align:center;'><p>Unable to connect to the server.</p><p>Please check your internet connection and try again.</p></div></div></body>" +
                    "<script type='text/javascript'>function applyPadding(ratio){ document.getElementsByTagName('body')[0].style.paddingTop = (window.innerWidth * ratio) + 'px'; }</script>" + "</html>";
            // An error on the main page replaces the view with a fixed offline message.
            if (!request.isForMainFrame()) {
                // Failures of subresources such as images or scripts end here and leave the
                // current page untouched.
                return;
            }
            view.loadData(noItemsMsg, "text/html", null);
            // The progress dialog is dismissed once the offline page has been requested.
            owner.dismissProgressDialog();
        }
    }
