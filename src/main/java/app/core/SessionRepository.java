/*
 * Keeps two kinds of user picks and builds the personal schedule from them. Favourite profiles are
 * stored through SyncManager as entries of one sync type, keyed by the prefix plus the profile id,
 * with data "1" or "0". Clearing a favourite writes "0" rather than removing the entry, so readers
 * must check the data. Bookmarks come from BookmarkStore as id sets, which loadSelected resolves
 * against res_module. loadItems then wraps those modules as QueryRecords and groups them into one
 * ResultGroup per start day.
 */
package app.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;

import app.module.ModuleItem;
import app.module.ModuleQueries;
import sync.BookmarkStore;
import sync.SyncEntry;
import sync.SyncManager;

/**
 * The user's own picks: favourite profiles (kept as profile-storage sync entries, so they follow
 * the profile to other devices) and bookmarked modules (through BookmarkStore), with the lists the
 * schedule screens build from them.
 */
public class SessionRepository {

    /** Sync type and key prefix of favourite profiles: "pf-&lt;profile id&gt;" with data "1" or "0". */
    static final int FAVOURITE_TYPE = 9;
    static final String FAVOURITE_PREFIX = "pf-";

    /** Templates whose bookmarks make up "my schedule": sessions, sub-sessions, personal items. */
    static final int[] SCHEDULE_TEMPLATES = {22, 24, 101};

    /**
     * True only when an entry exists and its data is exactly "1"; a missing entry and a stored "0"
     * both read as not favourite.
     */
    public static boolean isFavourite(Context context, String profileId) {
        SyncEntry entry = new SyncManager(context).getEntry(FAVOURITE_PREFIX + profileId, FAVOURITE_TYPE);
        return entry != null && "1".equals(entry.data);
    }

    /** Stores the state; it is sent to the server with the next sync, started now. */
    public static void setAttendeeFavourite(Context context, String profileId, boolean favourite) {
        SyncManager.store(context, FAVOURITE_PREFIX + profileId, FAVOURITE_TYPE, favourite ? "1" : "0");
    }

    /** Ids of the favourite profiles. */
    public static ArrayList<String> getProfileIds(Context context) {
        ArrayList<String> ids = new ArrayList<String>();
        // The sync layer returns the entries as Objects, so each is cast to SyncEntry; only those
        // marked "1" count.
        for (Object o : new SyncManager(context).getEntriesByKeyPrefix(FAVOURITE_PREFIX, FAVOURITE_TYPE)) {
            SyncEntry entry = (SyncEntry) o;
            // The length check skips a bare "pf-" key, which would otherwise yield an empty id.
            if ("1".equals(entry.data) && entry.key.length() > FAVOURITE_PREFIX.length()) {
                ids.add(entry.key.substring(FAVOURITE_PREFIX.length()));
            }
        }
        return ids;
    }

    /** The bookmarked modules of the template, in sort order; modules no longer in the data are left out. */
    public static ArrayList loadSelected(Context context, int templateId) {
        ArrayList items = new ArrayList();
        HashSet<Integer> ids = BookmarkStore.getIds(context, templateId);
        if (ids.isEmpty()) {
            return items;
        }
        // Builds one placeholder per bookmarked id, e.g. three ids give "?,?,?". args holds the
        // template id first, then the ids in the set's iteration order, matching the placeholders'
        // positions.
        StringBuilder marks = new StringBuilder();
        String[] args = new String[ids.size() + 1];
        args[0] = String.valueOf(templateId);
        int i = 1;
        for (Integer id : ids) {
            marks.append(i == 1 ? "?" : ",?");
            args[i++] = String.valueOf(id);
        }
        SQLiteDatabase database = null;
        try {
            database = AppUtils.getDatabase(context);
            // Ids whose module is no longer in res_module for this template match no row, which is
            // how stale bookmarks drop out. ORDER BY sort_order sets the result order, whatever
            // the order of the set.
            Cursor c = database.rawQuery("SELECT module_id, template_id FROM res_module WHERE template_id = ? AND module_id IN ("
                    + marks + ") ORDER BY sort_order", args);
            if (c.moveToFirst()) {
                do {
                    items.add(new ModuleItem(c.getInt(0), c.getInt(1)));
                } while (c.moveToNext());
            }
            c.close();
        } catch (Exception e) {
            Log.i("LOAD", "loadSelected: " + e.getMessage());
        } finally {
            if (database != null) database.close();
        }
        return items;
    }

    /** The visible modules of the template in sort order; empty, never null. */
    public static ArrayList loadByTemplate(Context context, int templateId) {
        ArrayList items = ModuleQueries.loadNonHiddenModules(context, templateId);
        return items == null ? new ArrayList() : items;
    }

    /**
     * "My schedule": the bookmarked sessions, sub-sessions and personal items, one ResultGroup per
     * day in date order, each day's rows ordered by start then end time.
     */
    public static ArrayList loadItems(Context context) {
        LinkedHashMap<String, ResultGroup> days = new LinkedHashMap<String, ResultGroup>();
        for (int templateId : SCHEDULE_TEMPLATES) {
            for (Object o : loadSelected(context, templateId)) {
                QueryRecord record = new QueryRecord(context, (ModuleItem) o);
                // A record with no start date is filed under the empty day key, which sorts before
                // every other key in the section sort.
                String day = record.getStartDate() == null ? "" : record.getStartDate();
                ResultGroup group = days.get(day);
                if (group == null) {
                    group = new ResultGroup(day);
                    days.put(day, group);
                }
                group.addItem(record);
            }
        }
        ArrayList<ResultGroup> sections = new ArrayList<ResultGroup>(days.values());
        Collections.sort(sections, new Comparator<ResultGroup>() {
            @Override
            public int compare(ResultGroup a, ResultGroup b) {
                return a.getName().compareTo(b.getName());
            }
        });
        for (ResultGroup group : sections) {
            group.sortItems(true);
        }
        return sections;
    }
}
