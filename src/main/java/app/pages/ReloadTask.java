/*
 * Web dialog bound to a ResponseHandler. When saved, it repeats the pending request's proceed call
 * with all of the request's stored fields.
 */
package app.pages;

import android.content.Context;

import app.ui2.WebViewDialog;

class ReloadTask extends WebViewDialog {

    final ResponseHandler owner;

    ReloadTask(ResponseHandler owner, Context context) {

        super(context);
        this.owner = owner;
    }

    @Override
    protected void onSaved() {

        PendingRequest ref = this.owner.owner;
        AccountStore.proceed(ref.context, ref.callback, ref.code, ref.flags, ref.payload, ref.listener, ref.attempt);
    }
}
