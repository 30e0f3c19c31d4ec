package app.webbridge;

import android.view.View;

/**
 * A button of a page's bottom sheet: its callback, a bridge message of the page, is handled as if
 * the page had sent it.
 */
class CallbackListener implements View.OnClickListener {

    final JsMessageHandler owner;
    final String callback;
    /** The reference the page gave the sheet. */
    final String reference;

    CallbackListener(JsMessageHandler owner, String callback, String reference) {
        this.owner = owner;
        this.callback = callback;
        this.reference = reference;
    }

    @Override
    public void onClick(View view) {
        owner.postMessage(callback, true);
    }
}
