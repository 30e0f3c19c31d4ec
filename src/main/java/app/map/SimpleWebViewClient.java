/*
 * Shows the social media fragment's loading bar while a page loads and keeps every clicked link
 * inside the same web view.
 */
package app.map;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

class SimpleWebViewClient extends WebViewClient {
    final SocialMediaFragment fragment;
    
    SimpleWebViewClient(SocialMediaFragment fragment) {
        super();
        this.fragment = fragment;
    }
    
    /**
     * Hides the bar once the page finishes.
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
     * Loads the URL itself and returns true, so no link ever leaves this web view.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        Log.i("EVENTAPP", "Url:" + url);
        view.loadUrl(url);
        return true;
    }
}
