/*
 * Runnable that loads the message conversations URL into WebPageFragment2's WebView, with the
 * ResourceCache query string for the current activity appended. Any exception thrown while
 * building or loading the URL ends the run with no further action.
 */
package app.ui;

import app.core.ApiUrls;
import app.core.ResourceCache;

class LoadFeedbackUrlTask implements Runnable {

    final WebPageFragment2 owner;

    LoadFeedbackUrlTask(WebPageFragment2 o) {
        owner = o;
    }

    @Override
    public void run() {
        try {
            ResourceCache rc = ResourceCache.getInstance(owner.getActivity());
            String url = ApiUrls.getMessageConversationsUrl() + ResourceCache.buildQueryString(owner.getActivity());
            owner.webView.loadUrl(url);
        } catch (Exception e) {
        }
    }
}
