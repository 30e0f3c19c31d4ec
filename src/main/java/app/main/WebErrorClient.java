/*
 * WebViewClient for BaseWebFragment that ties page loading to the fragment. A page start shows the
 * loader, a finished page goes to loadPageWithPadding, and URLs the fragment takes are kept out of
 * the web view. A host lookup failure hides the web view behind a no-data message. Both the old
 * and the newer error callbacks are handled, and each logs the code and description before
 * checking.
 */
package app.main;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.core.Logger;
import app.core.ResourceCache;
import uk.co.zalravan.ibtm.R;

class WebErrorClient extends WebViewClient {

    final BaseWebFragment fragment;

    WebErrorClient(BaseWebFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        fragment.loadPageWithPadding(view);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        fragment.showLoading();
    }

    /**
     * This deprecated string form is the only override here, and the request form's default
     * implementation calls it, so it covers both.
     */
    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true stops the web view from loading the URL; when isFeatureEnabled is false,
        // the default decision is used.
        boolean processUrl = fragment.isFeatureEnabled(url);
        return processUrl || super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Handle the error
        Logger.logError("WebView error legacy code: " + errorCode);
        Logger.logError("WebView error legacy msg: " + description);
        // The page is hidden and a notice shown in its place.
        if (errorCode == ERROR_HOST_LOOKUP) {
            ResourceCache resources = ResourceCache.getInstance(fragment.getActivity());
            fragment.showMessage(
                    null,
                    resources.getLabel(54),
                    R.drawable.no_data
            );
            // INVISIBLE rather than GONE keeps the web view's space in the layout.
            fragment.webView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * From API 23 this form is called, and because it is overridden the legacy one above is not
     * reached there.
     */
    @TargetApi(android.os.Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
        Logger.logError("WebView error code: " + rerr.getErrorCode());
        Logger.logError("WebView error msg: " + rerr.getDescription());
        // Sub-resource failures such as an image are ignored; only a host lookup failure on the
        // main page replaces the page.
        if (req.isForMainFrame() && rerr.getErrorCode() == ERROR_HOST_LOOKUP) {
            ResourceCache resources = ResourceCache.getInstance(fragment.getActivity());
            fragment.showMessage(
                    null,
                    resources.getLabel(54),
                    R.drawable.no_data
            );
            fragment.webView.setVisibility(View.INVISIBLE);
        }
    }
}
