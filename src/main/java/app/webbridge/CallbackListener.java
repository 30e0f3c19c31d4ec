/*
 * Holds the callback name and the sheet's reference given by the page. On a click it calls that
 * function on the handler's fragment through callPage, with the reference as its one argument.
 */
package app.webbridge;

import android.view.View;

import org.json.JSONObject;

import app.main.BaseWebFragment;

/**
 * A button of a page's bottom sheet: its callback, a function of the page, is called with the
 * sheet's reference.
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
        // Only a BaseWebFragment can call into its page, so with any other fragment the click does
        // nothing.
        if (owner.fragment instanceof BaseWebFragment)
            ((BaseWebFragment) owner.fragment).callPage(callback, JSONObject.quote(reference));
    }
}
