/*
 * Runnable posted 300 ms after WebPageFragment2 builds its webView. It loads the message
 * conversations URL plus the ResourceCache query string, and any exception propagates to the
 * caller.
 */
package app.ui;

import app.core.ApiUrls;
import app.core.ResourceCache;

class DelayedUrlLoader implements Runnable {
    final WebPageFragment2 fragment;

    DelayedUrlLoader(WebPageFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ResourceCache.getInstance(fragment.getActivity());
        fragment.webView.loadUrl(ApiUrls.getMessageConversationsUrl() + ResourceCache.buildQueryString(fragment.getActivity()));
    }
}
