/*
 * Runnable that loads the profile edit URL into PhotoFragment's WebView, followed by the
 * ResourceCache query string for the current activity. PhotoFragment posts it with a 300 ms delay.
 */
package app.ui;

import app.core.ApiUrls;
import app.core.ResourceCache;

class LoadHomeUrlTask implements Runnable {

    final PhotoFragment owner;

    LoadHomeUrlTask (PhotoFragment o) {
        owner = o;
    }

    @Override
    public void run() {
        ResourceCache rc = ResourceCache.getInstance(owner.getActivity());
        String url = ApiUrls.getProfileEditUrl() + ResourceCache.buildQueryString(owner.getActivity());
        owner.webView.loadUrl(url);
    }
}
