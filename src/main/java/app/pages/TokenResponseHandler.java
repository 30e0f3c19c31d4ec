/*
 * Handles a token response by opening a file: on a 200 response, the file URL from ApiUrls joined
 * with the returned token is opened with the returned extension as its type.
 */
package app.pages;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.ApiUrls;
import app.core.IntentHelper;
import app.task.JsonObjectTask;

class TokenResponseHandler extends JsonObjectTask
{

    final Context context;


    TokenResponseHandler(String url, Context context)
    {
        super(url);
        this.context = context;
    }


    public void onObjectLoaded(JSONObject object)
    {
        try
        {
            // Any other result, including a JSON error, opens nothing and shows nothing.
            if ((object != null) && (object.getInt("response") == 200))
            {
                String file = ApiUrls.getFileUrl();
                IntentHelper.openFileWithType(this.context, file + object.getString("token"), object.getString("extension"));
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
