/*
 * Intercepts every navigation in the popup's WebView. URLs starting with callback: go to the
 * popup's handleCallback, and all others load in the same view.
 */
package app.ui2;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class CallbackWebViewClient extends WebViewClient {
    final WebviewPopup callbackHandler;

    CallbackWebViewClient(WebviewPopup callbackHandler){
        this.callbackHandler = callbackHandler;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if(url.startsWith("callback:")){
            // Drops the 9 characters of "callback:", e.g. callback:closePopup yields closePopup.
            String urlSuffix = url.substring(9);
            callbackHandler.handleCallback(urlSuffix);
            return true;
        } else {
            view.loadUrl(url);
            return true;
        }
    }
}
