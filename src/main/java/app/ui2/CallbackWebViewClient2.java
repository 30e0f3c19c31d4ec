package app.ui2;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class CallbackWebViewClient2 extends WebViewClient 
{
    final WebViewDialog popup;
    
    CallbackWebViewClient2 (WebViewDialog popup)
    {
        this.popup = popup;
    }

    @Override
    public boolean shouldOverrideUrlLoading (WebView webview, String url)
    {
        // Only callback URLs go to the popup; the prefix is removed before handing over.
        if (url.startsWith ("callback:"))
        {
            // If the url starts with "callback:", handle the callback
            popup.handleResult (url.substring ("callback:".length ()));
            return true;
        }

        // For all other links, just load them as usual
        webview.loadUrl (url);
        
        // Returns true in both cases, so the web view itself never handles navigation.
        return true;
    }
}
