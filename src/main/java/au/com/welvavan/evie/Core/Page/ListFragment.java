/*
 * Starts the page load, skipped while the activity is finishing.
 */
package au.com.welvavan.evie.Core.Page;

import android.text.TextUtils;
import android.view.View;

/**
 * Loads the floorplan page; without one (no bundle unpacked) only the no-data text stays.
 */
class ListFragment implements Runnable {

    final CorePageFloorplan owner;

    ListFragment(CorePageFloorplan owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Skipped while the activity is finishing, so no load starts on a screen that is closing.
        if (owner.isFinishing())
            return;
        // A null or empty URL only hides the loading bar and leaves the WebView unloaded.
        if (TextUtils.isEmpty(owner.pageUrl)) {
            owner.loadingBar.setVisibility(View.GONE);
            return;
        }
        owner.webView.loadUrl(owner.pageUrl);
    }
}
