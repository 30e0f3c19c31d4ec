package app.ui;

import android.widget.Toast;

import com.bugsnag.android.s_2;

import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.Logger;
import app.core.ResourceCache;
import j6.e_2;
import z5.t_2;

/**
 * Upload response handler for the profile photo; each failure callback toasts the error label,
 * removes the progress bar, reports the throwable and then defers to the superclass.
 */
class ApiResponseHandler extends t_2 {
    final PhotoFragment owner;

    ApiResponseHandler (PhotoFragment o) {
        owner = o;
    }

    @Override
    public void H(int statusCode, e_2[] headers, String responseString, Throwable throwable) {
        Toast.makeText(owner.getActivity(), ResourceCache.getInstance(owner.getContext()).getLabel(Logger.errorMessage), Toast.LENGTH_LONG).show();
        owner.removeProgressBar();
        s_2.d(throwable);
        super.H(statusCode, headers, responseString, throwable);
    }

    @Override
    public void I(int statusCode, e_2[] headers, Throwable throwable, JSONArray jsonArray) {
        Toast.makeText(owner.getActivity(), ResourceCache.getInstance(owner.getContext()).getLabel(Logger.errorMessage), Toast.LENGTH_LONG).show();
        owner.removeProgressBar();
        s_2.d(throwable);
        super.I(statusCode, headers, throwable, jsonArray);
    }

    /**
     * Success callback; returns early when the fragment is detached, since the toast needs an
     * activity.
     */
    @Override
    public void M(int statusCode, e_2[] headers, JSONObject json) {
        if (owner.getActivity() == null) {
            return;
        }
        try {
            // A JSON body whose "response" is not 200 still counts as an error; a missing key
            // lands in the catch.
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
    public void J(int statusCode, e_2[] headers, Throwable throwable, JSONObject jsonObject) {
        Toast.makeText(owner.getActivity(), ResourceCache.getInstance(owner.getContext()).getLabel(Logger.errorMessage), Toast.LENGTH_LONG).show();
        owner.removeProgressBar();
        s_2.d(throwable);
        super.J(statusCode, headers, throwable, jsonObject);
    }

    /**
     * Removes the progress bar in this callback as well, so it is cleared even on the success
     * path, which never removes it.
     */
    @Override
    public void t() {
        owner.removeProgressBar();
    }
}
