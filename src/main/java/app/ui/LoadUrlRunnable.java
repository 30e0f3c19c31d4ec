/*
 * Loads the messaging conversations URL, with the ResourceCache query string appended, into the
 * owner's web view. It must run on the UI thread, which WebView calls require.
 */
package app.ui;

import app.core.ApiUrls;
import app.core.ResourceCache;

class LoadUrlRunnable implements Runnable {
    final WebPageFragment3 owner;

    LoadUrlRunnable(final WebPageFragment3 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

        ResourceCache resourceCache = ResourceCache.getInstance(owner.getActivity());

        StringBuilder builder = new StringBuilder(ApiUrls.getMessagingConversationsUrl());
        builder.append(ResourceCache.buildQueryString(owner.getActivity()));

        owner.webView.loadUrl(builder.toString());
    }
}
