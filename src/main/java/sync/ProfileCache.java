/*
 * Keeps the signed-in profile JSON and its points as string preferences, with one key per profile
 * id, and parses the profile back when it is loaded. The save methods write the raw strings
 * unchecked. Only loadProfile turns the text into a JSONObject, and it returns null when nothing
 * is stored or the text does not parse.
 */
package sync;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import app.core.AppUtils;
import app.core.Logger;

/**
 * The signed-in profile as the server last sent it (JSON) and its points, per profile id, in the
 * preferences; read back when the app starts.
 */
public class ProfileCache {

    public static void saveProfile(Context context, String profileId, String profileJson) {
        // The key is a prefix plus the id, so each profile id gets its own entry; a null id is
        // concatenated as the text null.
        AppUtils.putStringPref(context, "KEY_PROFILE_" + profileId, profileJson);
    }

    public static void savePoints(Context context, String profileId, String points) {
        AppUtils.putStringPref(context, "KEY_PROFILE_POINTS_" + profileId, points);
    }

    /** The stored profile, or null when there is none. */
    public static JSONObject loadProfile(Context context, String profileId) {
        String json = AppUtils.getStringPref(context, "KEY_PROFILE_" + profileId);
        // An empty stored string is treated like a missing one before any parse is tried.
        if (TextUtils.isEmpty(json))
            return null;
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            Logger.log(e.getMessage());
            return null;
        }
    }
}
