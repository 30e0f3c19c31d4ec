/*
 * Receives a JSON array result, a titled message with an icon resource and a cancelable flag, a
 * failure message, and notices of cancellation and completion.
 */
package app.core;

import org.json.JSONArray;

public interface ResultListener {
    void onData(JSONArray data);

    void showMessage(String title, String message, int iconResId, boolean cancelable);

    void onFailure(String message);

    void onCancelled();

    void onComplete();
}
