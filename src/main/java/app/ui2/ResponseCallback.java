/*
 * Handles a LoginDialog JSON reply: no object sends the user back to code entry, otherwise the
 * response value decides the result.
 */
package app.ui2;

import org.json.JSONException;
import org.json.JSONObject;

import app.task.JsonObjectTask;

class ResponseCallback extends JsonObjectTask {

    final LoginDialog owner;

    ResponseCallback(LoginDialog dialog, String url) {
        super(url);
        this.owner = dialog;
    }

    @Override
    public void onObjectLoaded(JSONObject jsonObject) {

        if (jsonObject == null)
        {
            owner.showCodeEntry();
        }
        else
        {
            try
            {
                // Only exactly 200 counts as success; a missing or non-numeric response is treated
                // as failure.
                int response = jsonObject.getInt("response");

                owner.showResult(response == 200 ? true : false);
            }
            catch (JSONException ex)
            {
                owner.showResult(false);
            }
        }
    }
}
