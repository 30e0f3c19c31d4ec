/*
 * Handles a LoginDialog request reply: 200 shows a labelled success message, any other code shows
 * failure, and an unreadable reply returns to code entry.
 */
package app.ui2;

import org.json.JSONObject;

import app.core.Logger;
import app.core.ResourceCache;
import app.task.JsonObjectTask;

class SuccessMessageCallback extends JsonObjectTask {

    final LoginDialog owner;

    SuccessMessageCallback(LoginDialog dialog, String url) {
        super(url);
        this.owner = dialog;
    }

    @Override
    public void onObjectLoaded(JSONObject jsonObject) {

        try
        {
            // A null object or missing response throws here and is caught below, leading to
            // showCodeEntry.
            int response = jsonObject.getInt("response");

            if (response != 200)
            {
                owner.showFailure();
            }
            else
            {
                //Show user message
                owner.showMessage(ResourceCache.getInstance(owner.getContext()).getLabel(31), ResourceCache.getInstance(owner.getContext()).getLabel(Logger.SUCCESS_MESSAGE_LABEL));
            }
        }
        catch(Exception ex)
        {
            owner.showCodeEntry();
        }
    }
}
