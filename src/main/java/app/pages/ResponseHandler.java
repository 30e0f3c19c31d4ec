/*
 * Handles the server reply for a PendingRequest. After refreshing the callback, status 200
 * continues through AccountStore.proceed and 400 creates a ReloadTask. A null reply or an
 * unreadable status shows an error message built from labels 301 and 54.
 */
package app.pages;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.ResourceCache;
import app.task.JsonObjectTask;

class ResponseHandler extends JsonObjectTask {

    final PendingRequest owner;

    ResponseHandler(PendingRequest owner, String url) {
        super(url);
        this.owner = owner;
    }

    @Override
    public void onObjectLoaded(JSONObject response) {
        // The refresh runs first on every reply, including a null one.
        owner.callback.refresh();

        if (response == null) {
            owner.callback.showMessage(ResourceCache.getInstance(owner.context).getLabel(301), ResourceCache.getInstance(owner.context).getLabel(54));
            return;
        }

        try {
            int responseValue = response.getInt("response");
            // Statuses other than 200 and 400 do nothing beyond the refresh.
            if (responseValue == 200) {
                AccountStore.proceed(owner.context, owner.callback, owner.code, owner.flags, owner.payload, owner.listener, owner.attempt);
            }
            else if (responseValue == 400) {
                new ReloadTask(this, owner.context);
            }

        } catch (JSONException err) {
            owner.callback.showMessage(ResourceCache.getInstance(owner.context).getLabel(301), ResourceCache.getInstance(owner.context).getLabel(54));
        }
    }
}
