/*
 * Static helpers over SyncManager's type 1 entries. Reading a bookmark looks up the item's key and
 * checks for data "1". Setting one stores "1" or "0" rather than deleting the entry, so an
 * unbookmark also reaches the server. getIds and getEnabledTypes scan the stored entries and parse
 * ids back out of their keys, counting only the entries whose data is "1".
 */
package sync;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import app.module.Identifiable;
import app.module.ModuleItem;

/**
 * Bookmarks, kept as profile-storage sync entries of type 1 under "nb-&lt;template&gt;-&lt;module&gt;"
 * with data "1" (bookmarked) or "0" (removed), so they follow the profile to other devices.
 */
public class BookmarkStore {

    static final int TYPE = 1;
    private static final String ON = "1";
    private static final String OFF = "0";

    public static boolean isBookmarked(Context context, Identifiable item) {
        SyncEntry entry = new SyncManager(context).getEntry(SyncManager.keyFor(item, TYPE), TYPE);
        // A missing entry and an entry holding "0" both mean not bookmarked.
        return entry != null && ON.equals(entry.data);
    }

    public static boolean isItemBookmarked(Context context, Identifiable item) {
        return isBookmarked(context, item);
    }

    public static boolean isPageBookmarked(Context context, Identifiable page) {
        return isBookmarked(context, page);
    }

    /**
     * Stores the state and sends it to the server with the next sync, started now.
     */
    public static void setBookmarked(Context context, Identifiable item, boolean bookmarked) {
        // Goes through SyncManager.store, the path that also starts a sync, unlike the id-based
        // overload below.
        SyncManager.store(context, SyncManager.keyFor(item, TYPE), TYPE, bookmarked ? ON : OFF);
    }

    /**
     * Stores the state only; it goes to the server with the next sync (for bookmarks set in bulk).
     */
    public static void setBookmarked(Context context, int templateId, int moduleId, boolean bookmarked) {
        SyncManager.storeEntry(context, SyncManager.keyFor(new ModuleItem(moduleId, templateId), TYPE), TYPE, bookmarked ? ON : OFF, false);
    }

    /**
     * Module ids of the template's bookmarked modules.
     */
    public static HashSet<Integer> getIds(Context context, int templateId) {
        HashSet<Integer> ids = new HashSet<>();
        // The key for module 0 is built and cut after its last dash, for example "nb-22-0" becomes
        // "nb-22-", so the prefix always follows buildSyncKey's format.
        String prefix = SyncManager.buildSyncKey(templateId, 0, TYPE);
        prefix = prefix.substring(0, prefix.lastIndexOf('-') + 1);
        for (Object o : new SyncManager(context).getEntriesByKeyPrefix(prefix, TYPE)) {
            SyncEntry entry = (SyncEntry) o;
            if (!ON.equals(entry.data))
                continue;
            try {
                // The rest of the key is the module id, so "nb-22-417" yields 417; the trailing
                // dash in the prefix keeps template 2 from matching keys of template 22.
                ids.add(Integer.parseInt(entry.key.substring(prefix.length())));
            } catch (NumberFormatException e) {
                // not a key of this store
            }
        }
        return ids;
    }

    /**
     * Template ids that have at least one bookmark, in ascending order.
     */
    public static ArrayList<Integer> getEnabledTypes(Context context) {
        // A set first, so each template is listed once however many bookmarks it has.
        HashSet<Integer> types = new HashSet<>();
        for (Object o : new SyncManager(context).getEntriesByType(TYPE)) {
            SyncEntry entry = (SyncEntry) o;
            if (!ON.equals(entry.data) || entry.key == null)
                continue;
            String[] parts = entry.key.split("-");
            // Only keys with exactly three dash-separated parts count; the middle part is the
            // template id, so "nb-24-9" adds 24.
            if (parts.length != 3)
                continue;
            try {
                types.add(Integer.parseInt(parts[1]));
            } catch (NumberFormatException e) {
                // not a key of this store
            }
        }
        ArrayList<Integer> sorted = new ArrayList<>(types);
        Collections.sort(sorted);
        return sorted;
    }
}
