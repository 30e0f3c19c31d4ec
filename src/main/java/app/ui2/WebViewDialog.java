/*
 * Opens a dialog with a transparent background as soon as it is constructed. It loads the profile
 * URL, plus a query string built from ResourceCache, into a WebView with JavaScript enabled.
 * CallbackWebViewClient2 routes URLs that begin with callback: to handleResult. handleResult
 * dismisses the dialog on a cancel result, and on saved dismisses it and then calls the subclass's
 * onSaved.
 */
package app.ui2;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;

import app.core.ApiUrls;
import app.core.AppUtils;
import app.core.ResourceCache;

import uk.co.zalravan.ibtm.R;

public abstract class WebViewDialog
{
    private Dialog dialog;
    private WebView webView;
    private Context context;
    
    public WebViewDialog (Context context)
    {
        this.context = context;
        
        this.dialog = new Dialog (this.context, R.style.WebviewDialog);

        // Setup the popup layout and make it visible
        dialog.setContentView (R.layout.webview_popup);
        dialog.getWindow ().setBackgroundDrawableResource (android.R.color.transparent);
        dialog.show ();

        // Setup the webview and load the profile URL
        webView = (WebView) dialog.findViewById (R.id.webview_popup_webview);
        webView.getSettings ().setJavaScriptEnabled (true);
        webView.getSettings ().setUserAgentString (AppUtils.getUserAgent (webView));
        webView.setWebViewClient (new CallbackWebViewClient2 (this));
        webView.loadUrl (ApiUrls.getProfileUnfilledUrl () + ResourceCache.buildQueryString (this.context));
    }
        
    protected void handleResult (String result)
    {
        // If the user cancelled the dialog, dismiss the popup 
        if (result.contains ("cancelled") || result.contains ("cancled"))
        {
            dialog.dismiss ();
        }             
        
        else if (result.contains ("saved"))
        {
            dialog.dismiss ();
            onSaved ();
        }
    }
    
    protected abstract void onSaved ();
}
