package app.ui;

import app.core.ApiUrls;
import app.core.ResourceCache;

/**
 * Posted with a delay so the WebView is in place before the URL, with its cache parameters
 * appended, is loaded.
 */
class DelayedUrlLoader implements Runnable {
    final WebPageFragment2 fragment;

    DelayedUrlLoader(WebPageFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ResourceCache.getInstance(fragment.w0());
        fragment.webView.loadUrl(ApiUrls.getWebPage2Url() + ResourceCache.getUrlParameters(fragment.w0()));
    }
}
