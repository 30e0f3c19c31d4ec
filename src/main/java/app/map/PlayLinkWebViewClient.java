/*
 * Drives the social media fragment's loading bar from page start and finish events. Google Play
 * links are routed to another app, and every other link loads in place.
 */
package app.map;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import app.core.IntentHelper;

class PlayLinkWebViewClient extends WebViewClient {
    final SocialMediaFragment fragment;
    
    PlayLinkWebViewClient(SocialMediaFragment fragment) {
        super();
        this.fragment = fragment;
    }
    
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
     * Returns true on both paths, so the WebView never navigates on its own. Each non-store URL is
     * reloaded explicitly, and a URL containing play.google goes to IntentHelper instead.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        Log.i("EVENTAPP", "Url:" + url);
        // Store links are handed to an outside app instead of the web view
        if (url.contains("play.google")) {
            IntentHelper.openUrl(fragment.getActivity(), url);
            return true;
        } else {
            view.loadUrl(url);
            return true;
        }
    }
}
