/*
 * Web popup bound to a PendingRequest. On success it disables the callback's option and resends
 * the request with its retry count raised by one; on failure it does nothing.
 */
package app.pages;

import android.content.Context;

import app.ui2.BaseWebPopup;

class StateRefreshTask extends BaseWebPopup {

    final PendingRequest state;

    StateRefreshTask(PendingRequest ref, Context context) {

        super(context);
        this.state = ref;
    }

    @Override
    protected void onResult(boolean succeeded) {

        if (succeeded) {
            this.state.callback.setOptionEnabled(null, false);

            AccountStore.sendRequest(state.context, state.callback, state.code, state.flags, state.payload, state.listener, state.attempt, state.retryCount + 1);
        }
    }
}
