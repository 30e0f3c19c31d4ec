/*
 * Shows a URL in a WebView inside a dialog, with JavaScript enabled, using a full-height or a
 * short layout. The page talks back through callback: links, which are routed to handleCallback.
 * Subclasses implement onResult. In this class, any dismissal reports false, and a closePopup
 * callback dismisses the dialog.
 */
package app.ui2;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.WebView;

import app.core.AppUtils;

import uk.co.zalravan.ibtm.R;

public abstract class WebviewPopup implements DialogInterface.OnDismissListener{
    private Context context;
    private Dialog dialog;
    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    public WebviewPopup(Context context, String url, boolean fullheight){
        this.context = context;


        dialog = new Dialog(this.context, R.style.WebviewDialog);

        if(fullheight) {
            dialog.setContentView(R.layout.webview_popup);
        } else {
            dialog.setContentView(R.layout.webview_popup_short);
        }

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setOnDismissListener(this);

        // Shown from the constructor, so creating a subclass instance displays the popup
        // immediately.
        dialog.show();

        webView = (WebView) dialog.findViewById(R.id.webview_popup_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString(AppUtils.getUserAgent(webView));
        webView.setWebViewClient(new CallbackWebViewClient(this));

        webView.loadUrl(url);
    }

    protected void handleCallback(String callback){
        // Any callback text containing closePopup dismisses the dialog, which then triggers
        // onDismiss and onResult(false).
        if (callback.contains("closePopup")){
            dialog.dismiss();
        }
    }

    protected abstract void onResult(boolean result);

    /**
     * Runs for every dismissal, whether from a callback, a back press or a touch outside.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        onResult(false);
    }
}
