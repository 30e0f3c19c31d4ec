/*
 * Handles the feedback submission HTTP response. Both outcomes first dismiss the progress dialog,
 * then decode the body as UTF-8 JSON and pass it to the form's handleSubmitResponse.
 */
package app.ui;

import org.json.JSONObject;

import com.bugsnag.android.Bugsnag;

import cz.msebera.android.httpclient.Header;
import com.loopj.android.http.AsyncHttpResponseHandler;

class JsonResponseHandler extends AsyncHttpResponseHandler
{
    final FeedbackFormFragment owner;
    JsonResponseHandler(FeedbackFormFragment fragment)
    {
        this.owner = fragment;
    }

    @Override
    public void onFailure(int i, Header[] headerArr, byte[] bArr, Throwable th)
    {
        this.owner.dismissProgressDialog();
        if (bArr != null)
        {
            try
            {
                if (bArr.length > 0)
                {
                    String bodyString = new String(bArr, "UTF-8");
                    JSONObject jSONObject = new JSONObject(bodyString);
                    this.owner.handleSubmitResponse(jSONObject);
                    return;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                this.owner.handleSubmitResponse(null);
                Bugsnag.notify(e);
            }
        }
    }

    @Override
    public void onSuccess(int i, Header[] headerArr, byte[] bArr)
    {
        this.owner.dismissProgressDialog();
        try
        {
            String bodyString = new String(bArr, "UTF-8");
            JSONObject jSONObject = new JSONObject(bodyString);
            this.owner.handleSubmitResponse(jSONObject);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
