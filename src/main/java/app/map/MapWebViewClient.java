/*
 * Tracks page loading for MapFragment2. It shows the owner's progress bar while a page loads and
 * hides it when loading finishes. After load errors it reloads the owner's pending URL until
 * loadAttempts reaches maxLoadAttempts. It also asks MapFragment2 whether to handle a link before
 * the WebView follows it.
 */
package app.map;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.core.Logger;

class MapWebViewClient extends WebViewClient
{
    final MapFragment2 owner;

    @Override
    public void onReceivedError(final WebView view, final WebResourceRequest request, WebResourceError error)
    {
        Logger.log("Webview error: Url = "+request.getUrl()+", message = "+error.getDescription().toString());
        // Only main-frame failures are retried, and errors from sub-resources are just logged.
        // Each retry raises the shared counter, so retries stop once it reaches maxLoadAttempts.
        if (request.isForMainFrame() && owner.loadAttempts < owner.maxLoadAttempts)
        {
            Logger.log("Attempt "+owner.loadAttempts +" failed");
            // try loading again
            owner.loadAttempts++;
            view.loadUrl(owner.pendingUrl);
        }
    }

    /**
     * This older callback carries no frame information, so every error counts toward the retry
     * limit.
     */
    @Override
    public void onReceivedError(final WebView view, int errorCode, String description, String failingUrl)
    {
        Logger.log("Webview error: url = "+failingUrl+", message = "+description);
        if (owner.loadAttempts < owner.maxLoadAttempts)
        {
            // try loading again
            owner.loadAttempts++;
            view.loadUrl(owner.pendingUrl);
        }
    }

    MapWebViewClient(MapFragment2 frag)
    {
        this.owner = frag;
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        super.onPageFinished(view, url);
        owner.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        super.onPageStarted(view, url, favicon);
        owner.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        // When handleUrlOverride returns true the WebView does not load the URL; otherwise the
        // default decision applies.
        return owner.handleUrlOverride(url) || super.shouldOverrideUrlLoading(view, url);
    }
}
