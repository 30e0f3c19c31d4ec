/*
 * Keeps the blocked profile ids as a JSON array string in one preference per project id. filter
 * rebuilds an insertion-ordered set from that preference on every call. block and unblock take
 * that set, change it and write the whole array back only when it changed. Nothing is cached, so
 * every check reads the preference again.
 */
package sync;

import android.content.Context;

import java.util.AbstractCollection;
import java.util.LinkedHashSet;

import org.json.JSONArray;

import app.core.AppUtils;
import app.core.Logger;
import app.core.ResourceCache;

/**
 * Public profile ids the user has blocked, per project (a JSON array in the preferences). Messages
 * and pushes from a blocked profile are dropped, and web pages get the list as blockedProfiles.
 */
public class DuplicateFilter {

    private static String prefKey(Context context) {
        return "KEY_BLOCKED_PROFILES_" + ResourceCache.getInstance(context).projectId;
    }

    /** The blocked ids, in the order they were blocked. */
    public AbstractCollection<String> filter(Context context) {
        LinkedHashSet<String> ids = new LinkedHashSet<>();
        try {
            // A missing preference yields "[]", an empty set; unreadable JSON is logged, and
            // whatever was parsed before the error is returned.
            JSONArray stored = new JSONArray(AppUtils.getStringPrefOrDefault(context, prefKey(context), "[]"));
            for (int i = 0; i < stored.length(); i++)
                ids.add(stored.getString(i));
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }
        return ids;
    }

    public boolean isBlocked(Context context, String profileId) {
        // A null id is never treated as blocked.
        return profileId != null && filter(context).contains(profileId);
    }

    /** True for a profile the user blocked: what it sends is not shown. */
    public boolean isDuplicate(Context context, String profileId) {
        return isBlocked(context, profileId);
    }

    public void block(Context context, String profileId) {
        AbstractCollection<String> ids = filter(context);
        // add returns false for an id that is already present, so blocking the same profile twice
        // writes nothing.
        if (profileId != null && ids.add(profileId))
            save(context, ids);
    }

    public void unblock(Context context, String profileId) {
        AbstractCollection<String> ids = filter(context);
        // Unblocking an id that is not in the list leaves the preference untouched.
        if (ids.remove(profileId))
            save(context, ids);
    }

    private void save(Context context, AbstractCollection<String> ids) {
        AppUtils.putStringPref(context, prefKey(context), new JSONArray(ids).toString());
    }
}
