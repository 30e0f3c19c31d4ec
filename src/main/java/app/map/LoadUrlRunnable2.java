/*
 * Runnable that loads the kiosk fragment's message list into its WebView, filling the message-all
 * URL template with the topic id and the app query string under Locale.ENGLISH so numbers format
 * the same on every device.
 */
package app.map;

import java.util.Locale;

import app.core.ApiUrls;
import app.core.ResourceCache;

class LoadUrlRunnable2 implements Runnable {

    final KioskFragment fragment;

    LoadUrlRunnable2(KioskFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ResourceCache cache = ResourceCache.getInstance(fragment.getActivity());
        String url = String.format(Locale.ENGLISH, ApiUrls.getMessageAllUrl(), fragment.topicId,
                ResourceCache.buildQueryString(fragment.getActivity()));

        fragment.webView.loadUrl(url);
    }
}
