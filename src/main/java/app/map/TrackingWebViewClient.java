/*
 * Toggles the social media fragment's loading bar around each page load and opens every requested
 * link in the same web view.
 */
package app.map;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

class TrackingWebViewClient extends WebViewClient {
    final SocialMediaFragment fragment;
    
    TrackingWebViewClient(SocialMediaFragment fragment) {
        super();
        this.fragment = fragment;
    }
    
    /**
     * The bar is hidden when a page finishes.
     */
    @Override
    public void onPageFinished(WebView view, String url)
    {
        fragment.loadingBar.setVisibility(ProgressBar.GONE);
        super.onPageFinished(view, url);
    }
    
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        fragment.loadingBar.setVisibility(ProgressBar.VISIBLE);
        super.onPageStarted(view, url, favicon);
    }
    
    /**
     * Each URL is logged under the EVENTAPP tag, loaded explicitly, and reported as handled by
     * returning true.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        Log.i("EVENTAPP", "Url:" + url);
        view.loadUrl(url);
        return true;
    }
}
