/*
 * Reports the result of the email request as a short toast in the owner's context: a success label
 * when the response field is 200, and the failure label otherwise.
 */
package app.pages;

import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.Logger;
import app.core.ResourceCache;
import app.task.JsonObjectTask;

class ToastResponseHandler extends JsonObjectTask
{
    final EmailReportListener owner;

    ToastResponseHandler(EmailReportListener owner, String url) {
        super(url);
        this.owner = owner;
    }

    public void onObjectLoaded(JSONObject object) {

        try {
            // A null result, a response other than 200, or a missing or non-integer response field
            // all reach the failure toast.
            if ((object != null) && (object.getInt("response") == 200)) {
                Toast.makeText(owner.context, ResourceCache.getInstance(owner.context).getLabel(Logger.EMAIL_SENT), Toast.LENGTH_SHORT).show();
                return;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Toast.makeText(owner.context,

                ResourceCache.getInstance(owner.context).getLabel(Logger.REQUEST_FAILED), Toast.LENGTH_SHORT).show();
    }
}
