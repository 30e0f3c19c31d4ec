/*
 * Popup callback for MenuFragment. A true result refreshes the fragment, clears its row builder
 * and rebuilds the menu, in that order. onClosed copies its result straight into the fragment's
 * loading flag.
 */
package app.ui;

import android.content.Context;

import app.ui2.BaseWebPopup;

class SlideCallback extends BaseWebPopup {

    final MenuFragment outer;

    SlideCallback(MenuFragment fragment, Context context) {
        super(context);
        outer = fragment;
    }

    @Override
    protected void onResult(boolean result) {
        if (result) {
            outer.refresh();
            outer.rowBuilder.clear();
            outer.buildMenu();
        }
    }

    @Override
    protected void onClosed(boolean result) {
        if (!result) {
            outer.loading = false;
        } else {
            outer.loading = true;
        }
    }
}
