/*
 * Runnable that loads the messaging conversations URL, with the ResourceCache query string
 * appended, into WebPageFragment3's webView. Any exception thrown while doing so is dropped.
 */
package app.ui;

import app.core.ApiUrls;
import app.core.ResourceCache;

// Helper class for runnable to load URL for WebView
class DelayedPageLoader implements Runnable {

    final WebPageFragment3 fragment;

    DelayedPageLoader(WebPageFragment3 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            ResourceCache.getInstance(fragment.getActivity());
            fragment.webView.loadUrl(ApiUrls.getMessagingConversationsUrl() + ResourceCache.buildQueryString(fragment.getActivity()));
        } catch (Exception ex) {
        }
    }
}
