/*
 * Pairs a fixed label with one string preference. getValue reads the preference on every call and
 * setValue writes it, so nothing is cached and two fields built with the same key share one value.
 */
package input;

import android.content.Context;

import app.core.AppUtils;

/**
 * A labelled text value kept in the preferences under its own key.
 */
public class StoredTextField {

    private final Context context;
    private final String label;
    private final String prefKey;

    public StoredTextField(Context context, String label, String prefKey) {
        this.context = context;
        this.label = label;
        this.prefKey = prefKey;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return AppUtils.getStringPref(context, prefKey);
    }

    public void setValue(String value) {
        AppUtils.putStringPref(context, prefKey, value);
    }
}
