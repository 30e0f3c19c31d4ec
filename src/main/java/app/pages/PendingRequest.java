/*
 * Holds the arguments of one module open request and reacts to the PageListener events raised for
 * it. A mismatch opens the target again with a raised retry count, completion either sends a
 * profile check or passes the stored arguments to AccountStore.handleStatus, and start and retry
 * update the host through HostCallbacks.
 */
package app.pages;

import android.content.Context;

import org.json.JSONObject;

import app.core.ApiUrls;
import app.core.HostCallbacks;
import app.core.ResourceCache;
import app.module.Identifiable;

class PendingRequest extends PageListener
{

    final int flags;
    final Object payload;
    final Context context;
    final HostCallbacks callback;
    final Identifiable listener;
    final int code;
    final int attempt;
    final int retryCount;

    PendingRequest(Context context, HostCallbacks callback, int code, int flags, Object payload, Identifiable listener, int attempt, int retryCount) {
        this.context = context;
        this.callback = callback;
        this.code = code;
        this.flags = flags;
        this.payload = payload;
        this.listener = listener;
        this.attempt = attempt;
        this.retryCount = retryCount;
    }

    @Override
    public void onStart()
    {
        // Starting only asks the host to refresh.
        callback.refresh();
    }

    @Override
    public void onMismatch(int code, int flags) {
        // A mismatch (a redirect, or a step's move) opens the target module with the retry count
        // raised by one; other fields pass through unchanged.
        AccountStore.openModule(this.context, this.callback, code, flags, this.payload, this.listener, this.attempt, this.retryCount + 1);
    }

    @Override
    public void onFinish()
    {
        new StateRefreshTask(this, this.context);
    }

    @Override
    public void onComplete(int firstParam, int secondParam) {
        // Only a first parameter of 140 sends the profile validity request; every other value
        // passes the stored arguments, without the retry count, to handleStatus.
        if (firstParam == 140)
        {
            JSONObject json = ResourceCache.buildRequestJson(this.context);
            new ResponseHandler(this, ApiUrls.getProfileIsValidUrl()).execute(json);
        } else {
            AccountStore.handleStatus(this.context, this.callback, this.code, this.flags, this.payload, this.listener, this.attempt);
        }

    }

    @Override
    public void onRetry() {
        this.callback.setOptionEnabled(null, false);
    }
}
