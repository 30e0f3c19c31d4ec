/*
 * Screen side of project setup: status and progress texts, error or message dialogs that may offer
 * a retry, the language choice that pauses setup, and the two end states.
 */
package app.core;

import org.json.JSONArray;

/**
 * What the project setup (ProjectRegistrar) reports to the screen that runs it.
 */
public interface SetupCallback {

    void showStatus(String status);

    void showProgress(String progress);

    /** A title, a message and an icon; retry tells whether the user may try again. */
    void showError(String title, String message, int iconRes, boolean retry);

    void showMessage(String title, String message, int iconRes, boolean retry);

    /** The project offers these languages; the user picks one before setup goes on. */
    void onLanguagesReceived(JSONArray languages);

    void onSetupComplete();

    /** No project is set up yet. */
    void onSetupRequired();
}
