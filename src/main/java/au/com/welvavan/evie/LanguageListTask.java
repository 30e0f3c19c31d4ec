/*
 * Hands the language list to the Loader's dialog, or falls back to the normal setup check when
 * there is nothing to choose.
 */
package au.com.welvavan.evie;

import org.json.JSONArray;
import org.json.JSONObject;

import app.task.JsonObjectTask;

/**
 * Fetches the project's languages (Language/All) when the user asks to choose another one; with
 * none to choose from the setup goes on as it is.
 */
class LanguageListTask extends JsonObjectTask {
    final Loader loader;

    LanguageListTask(Loader loader, String url) {
        super(url);
        this.loader = loader;
    }

    @Override
    public void onObjectLoaded(JSONObject result) {
        // A null result (a failed request), a missing array or an empty array all continue with
        // validateProjectSetup, so the Loader never waits without a next step.
        JSONArray languages = result == null ? null : result.optJSONArray("languages");
        if (languages != null && languages.length() > 0) {
            loader.onLanguagesReceived(languages);
        } else {
            loader.registrar.validateProjectSetup();
        }
    }
}
