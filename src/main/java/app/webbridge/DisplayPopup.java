/*
 * Builds a WebviewPopup from the page's URL and height choice and keeps the JsMessageHandler that
 * made it. onResult has an empty body.
 */
package app.webbridge;

import android.content.Context;

import app.ui2.WebviewPopup;

/**
 * The web page's "displaypopup" request: shows the URL in a popup; its result needs no handling.
 */
class DisplayPopup extends WebviewPopup {

    final JsMessageHandler owner;

    DisplayPopup(JsMessageHandler owner, Context context, String url, boolean fullHeight) {
        super(context, url, fullHeight);
        this.owner = owner;
    }

    @Override
    protected void onResult(boolean result) {
    }
}
