/*
 * Receives the JSON result of the profile photo upload that PhotoFragment starts, and uses one
 * shared error label for every message shown to the user. A successful HTTP exchange still counts
 * as an error unless the body's "response" field equals 200. onFinish removes the progress bar as
 * well, so it disappears after a success too, where onSuccess itself never touches it.
 */
package app.ui;

import android.widget.Toast;

import com.bugsnag.android.Bugsnag;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.Logger;
import app.core.ResourceCache;
import cz.msebera.android.httpclient.Header;
import com.loopj.android.http.JsonHttpResponseHandler;

/**
 * Upload response handler for the profile photo; each failure callback toasts the error label when attached,
 * removes the progress bar, reports the throwable and then defers to the superclass.
 */
class ApiResponseHandler extends JsonHttpResponseHandler {
    /**
     * The fragment whose activity, context and progress bar every callback uses; only the
     * reference is held.
     */
    final PhotoFragment owner;

    ApiResponseHandler (PhotoFragment o) {
        owner = o;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // A detached fragment returns a null activity, so only the toast is skipped; progress
        // removal, Bugsnag reporting and the superclass call still run.
        if (owner.getActivity() != null) {
            Toast.makeText(owner.getActivity(), ResourceCache.getInstance(owner.getContext()).getLabel(Logger.errorMessage), Toast.LENGTH_LONG).show();
        }
        owner.removeProgressBar();
        Bugsnag.notify(throwable);
        super.onFailure(statusCode, headers, responseString, throwable);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray jsonArray) {
        if (owner.getActivity() != null) {
            Toast.makeText(owner.getActivity(), ResourceCache.getInstance(owner.getContext()).getLabel(Logger.errorMessage), Toast.LENGTH_LONG).show();
        }
        owner.removeProgressBar();
        Bugsnag.notify(throwable);
        super.onFailure(statusCode, headers, throwable, jsonArray);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
        // A detached fragment makes the whole success result be ignored, since every branch below
        // would show a toast.
        if (owner.getActivity() == null) {
            return;
        }
        try {
            // getInt throws JSONException when "response" is missing or not numeric, which lands
            // in the catch and shows the same toast; for example {"response":200} shows nothing,
            // while {"response":500} shows the error.
            int response = json.getInt("response");
            if (response != HttpURLConnection.HTTP_OK) {
                Toast.makeText(owner.getActivity(), ResourceCache.getInstance(owner.getContext()).getLabel(Logger.errorMessage), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            Logger.log(e.getMessage());
            Toast.makeText(owner.getActivity(), ResourceCache.getInstance(owner.getContext()).getLabel(Logger.errorMessage), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject jsonObject) {
        if (owner.getActivity() != null) {
            Toast.makeText(owner.getActivity(), ResourceCache.getInstance(owner.getContext()).getLabel(Logger.errorMessage), Toast.LENGTH_LONG).show();
        }
        owner.removeProgressBar();
        Bugsnag.notify(throwable);
        super.onFailure(statusCode, headers, throwable, jsonObject);
    }

    @Override
    public void onFinish() {
        // This runs after either outcome, which is the only place the success path gets its
        // progress bar removed.
        owner.removeProgressBar();
    }
}
