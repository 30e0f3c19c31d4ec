package sync;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.bugsnag.android.Bugsnag;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.ApiUrls;
import app.core.AppUtils;
import app.core.Logger;
import app.core.ProjectDatabases;
import app.core.ResourceCache;

import app.module.Identifiable;

/**
 * Stores sync entries locally and sends unsynced ones to the server. Helpers
 * are provided to fetch entries by type, key prefix, or pick them by job.
 */
public class SyncManager {

    private Context context;
    private int jobId;

    public SyncManager(Context ctx) {
        this.context = ctx;
    }

    // Handles the server response to a sync request.
    final void onSyncResponse(JSONObject result) {
        try {
            // A null result, a missing "response" or any status other than 200 hands this job's
            // rows back to job 0, so they are picked up again by the next sync.
            if (result == null || !result.has("response")
                    || result.getInt("response") != 200) {
                resetJob();
                return;
            }

            // remember server's new watermark
            saveLastSyncTime(result.getString("lastSynced"));
            Logger.log("Sync Complete");

            // rows returned by the server under storedData are saved as synced
            if (result.has("storedData")) {
                JSONArray stored = result.getJSONArray("storedData");
                if (stored != null && stored.length() > 0) {
                    Logger.log("Synced Items: " + stored.length());

                    for (int i = 0; i < stored.length(); i++) {
                        JSONObject ls = stored.getJSONObject(i);
                        SyncEntry e = new SyncEntry();
                        e.key = ls.getString("key");
                        e.type = ls.getInt("type");
                        e.data = ls.getString("data");
                        e.clientUpdated = ls.getString("clientUpdated");
                        // Server rows are written as synced with job_id 0. REPLACE swaps out any
                        // local row with the same key, so a server copy overwrites a pending local
                        // edit to that key.
                        upsertEntry(e, true); // mark synced
                    }
                }
            }

            // Only rows still tagged with this jobId are marked. A row edited locally during the
            // request was reset to job 0 by upsertEntry, so it stays unsynced.
            markJobSynced(); // mark this batch as done
        } catch (JSONException exception) {
            resetJob();
        }
    }

    // Releases the rows of the current job back to job 0
    private void resetJob() {
        // Rows are not filtered by synced here, so every row still tagged with this job returns to
        // 0.
        updateJobId(jobId, 0, false);
    }

    // Sends all unsynced rows in a new job
    private void sendUnsynced() {
        ResourceCache profile = ResourceCache.getInstance(context);
        // A profile key that fails the UUID check means no rows are tagged and no request is
        // built.
        if (!AppUtils.isValidUuid(profile.profileKey)) return;

        // Skip unless the sync setting is "1"
        String syncEnabled = profile.getResourceString(2, 1, 24);
        if (!syncEnabled.equals("1")) return;

        JSONObject jso = ResourceCache.buildRequestJson(context);
        jobId = newJobId();
        // Tagging has to come before the select below. Rows saved after this line keep job 0 and
        // wait for a later sync.
        updateJobId(0, jobId, true); // assign job to unsynced rows

        // Only rows both tagged with this job and still unsynced are sent.
        ArrayList entries = getUnsyncedByJob(jobId);

        try {
            jso.put("lastSynced", getLastSyncTime());
            JSONArray u = new JSONArray();

            for (SyncEntry e : (ArrayList<SyncEntry>) entries) {
                JSONObject l = new JSONObject();
                l.put("key", e.key);
                l.put("type", e.type);
                l.put("data", e.data);
                l.put("clientUpdated", e.clientUpdated);
                u.put(l);
            }

            jso.put("unsyncedData", u);
        } catch (Exception e) {
            // If the JSON build fails, the method returns with the rows still tagged with jobId.
            // They are not reset to job 0 here.
            return;
        }

        // The response reaches onSyncResponse through SyncTask, and markJobSynced and resetJob
        // there act on this jobId.
        new SyncTask(this,
                ApiUrls.getProfileStorageSyncUrl()).execute(jso);
    }

    /**
     * Save an entry locally; optionally push unsynced rows to server right away.
     */
    public static void saveAndSync(Context ctx, SyncEntry entry,
            boolean syncNow) {
        SyncManager mgr = new SyncManager(ctx);
        // Stored as unsynced; it is sent with the next sync.
        mgr.upsertEntry(entry, false);
        if (syncNow) mgr.sendUnsynced();
    }

    /**
     * Convenience: save and immediately send unsynced to server.
     */
    public static void store(Context ctx, String key, int type, String data) {
        storeEntry(ctx, key, type, data, true);
    }

    /**
     * Convenience: save entry and optionally trigger an immediate sync.
     * @param syncNow true to send unsynced rows right away; false to save only
     *                (the entry stays unsynced).
     */
    public static void storeEntry(Context ctx, String key, int type, String data, boolean syncNow) {
        SyncEntry e = new SyncEntry();
        e.key = key;
        e.type = type;
        e.data = data;
        e.updateClientUpdated();
        saveAndSync(ctx, e, syncNow);
    }

    // Upserts a row into sync_data
    private void upsertEntry(SyncEntry entry, boolean synced) {
        // A null entry or an empty key is ignored without any error.
        if (entry == null || TextUtils.isEmpty(entry.key)) return;

        SQLiteDatabase cdb = null;
        try {
            // Values are quoted with escapeSql inside the literal. type and synced are formatted
            // with %d, and Locale.ENGLISH keeps those digits ASCII.
            String sql = String.format(Locale.ENGLISH,
                    "REPLACE INTO sync_data (sync_key, " +
                    "type, data, client_updated, " +
                    "synced, job_id) VALUES('%s', " +
                    "%d, '%s', '%s', %d, 0);",
                    ProjectDatabases.escapeSql(entry.key),
                    entry.type,
                    ProjectDatabases.escapeSql(entry.data),
                    ProjectDatabases.escapeSql(entry.clientUpdated),
                    synced ? 1 : 0);
            cdb = ProjectDatabases.openProfileSyncDb(context);
            cdb.execSQL(sql);
            cdb.close();
        } catch (Exception e) {
        } finally {
            if (cdb != null) cdb.close();
        }
    }

    // Marks rows with this job as synced
    private void markJobSynced() {
        SQLiteDatabase cdb = null;

        try {
            String sql = "UPDATE sync_data SET job_id = 0, synced = 1 " + "WHERE job_id = " + jobId;
            cdb = ProjectDatabases.openProfileSyncDb(context);
            cdb.execSQL(sql);
        } catch (Exception e) {
        } finally {
            if (cdb != null) cdb.close();
        }
    }

    // Fetch unsynced rows assigned to a job
    private ArrayList getUnsyncedByJob(int jobId) {
        String q = "SELECT sync_key, " +
                "type, data, client_updated FROM " +
                "sync_data WHERE synced = 0 AND job_id = " + jobId;
        return queryEntries(q);
    }

    // Builds a list of SyncEntry from a ready SQL
    private ArrayList queryEntries(String query) {
        ArrayList entries = new ArrayList();
        SQLiteDatabase cdb = null;

        try {
            cdb = ProjectDatabases.openProfileSyncDb(context);
            Cursor c = cdb.rawQuery(query, null);

            if (c != null && c.moveToFirst()) {
                do {
                    SyncEntry e = new SyncEntry();
                    e.key = c.getString(0);
                    e.type = c.getInt(1);
                    e.data = c.getString(2);
                    e.clientUpdated = c.getString(3);
                    entries.add(e);
                } while (c.moveToNext());

                c.close();
            }
        } catch (Exception e) {
        } finally {
            if (cdb != null) cdb.close();
        }

        return entries;
    }

    // key format: <prefix><type>-<key>
    // prefix: nb- (prefixType 1), nn- (prefixType 2), key- (otherwise)
    public static String buildSyncKey(int type, int key, int prefixType) {
        String prefix;

        switch (prefixType) {
            case 1: prefix = "nb-"; break;
            case 2: prefix = "nn-"; break;
            default: prefix = "key-"; break;
        }

        // With no locale given, default-locale digits apply. For example type 3, key 17,
        // prefixType 1 gives "nb-3-17".
        return String.format("%s%s-%s", prefix, type, key);
    }

    // Build a sync key for an item
    public static String keyFor(Identifiable item, int prefixType) {
        return buildSyncKey(item.getTemplateId(), item.getModuleId(), prefixType);
    }

    // Per-profile key for sync watermark
    private String profileKey() {
        ResourceCache profile = ResourceCache.getInstance(context);

        return String.format(Locale.ENGLISH, "profile_sync_%s_%s",
                profile.projectId,
                AppUtils.isValidUuid(profile.profileKey) ? profile.profileKey : "00000000-0000-0000-0000-000000000000");
    }

    // Pulls the last sync watermark
    private String getLastSyncTime() {
        // A first sync, or any profile with no stored value, sends "2000-01-01 00:00".
        return AppUtils.getStringPrefOrDefault(context, profileKey(), "2000-01-01 00:00");
    }

    // Keep the most recent watermark for the profile key
    private void saveLastSyncTime(String time) {
        // An empty server value is skipped so the stored watermark is not cleared.
        if (TextUtils.isEmpty(time)) return;

        AppUtils.putStringPref(context, profileKey(), time);
        Bugsnag.leaveBreadcrumb("Added last sync time to SharedPref. ");
    }

    // Returns the display label for a sync type
    public static String getTypeLabel(int type, Context ctx) {
        switch (type) {
            case 1:
                return ResourceCache.getInstance(ctx).getLabel(Logger.SYNC_TYPE_LABEL_1);
            case 2:
                return ResourceCache.getInstance(ctx).getLabel(Logger.SYNC_TYPE_LABEL_2);
            case 3:
                return ResourceCache.getInstance(ctx).getLabel(Logger.SYNC_TYPE_LABEL_3);
            case 4:
                return ResourceCache.getInstance(ctx).getLabel(Logger.SYNC_TYPE_LABEL_4);
            case 5:
                return ResourceCache.getInstance(ctx).getLabel(Logger.SYNC_TYPE_LABEL_5);
            case 6:
                return ResourceCache.getInstance(ctx).getLabel(Logger.SYNC_TYPE_LABEL_6);
            case 7:
                return ResourceCache.getInstance(ctx).getLabel(Logger.SYNC_TYPE_LABEL_7);
            case 8:
                return ResourceCache.getInstance(ctx).getLabel(Logger.SYNC_TYPE_LABEL_8);
            default:
                return ResourceCache.getInstance(ctx).getLabel(Logger.SYNC_TYPE_LABEL_OTHER);
        }
    }

    // Trigger immediate sync of unsynced rows
    public static void syncNow(Context ctx) {
        SyncManager mgr = new SyncManager(ctx);
        mgr.sendUnsynced();
    }

    // All rows with matching type
    public ArrayList getEntriesByType(int type) {
        String q = "SELECT sync_key, type, data, client_updated FROM sync_data WHERE type = " + type;
        return queryEntries(q);
    }

    // All rows with key LIKE prefix% and matching type
    public ArrayList getEntriesByKeyPrefix(String prefix, int type) {
        String q = "SELECT sync_key, type, data, client_updated FROM " +
                "sync_data WHERE sync_key LIKE '" +
                ProjectDatabases.escapeSql(prefix) + "%' AND type = " + type;
        return queryEntries(q);
    }

    // Count rows by type
    public int countByType(int type) {
        String q = "SELECT COUNT(*) FROM sync_data WHERE type = " + type;

        try {
            SQLiteDatabase db = ProjectDatabases.openProfileSyncDb(context);
            Cursor c = db.rawQuery(q, null);

            if (c.moveToFirst()) return c.getInt(0);
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }

        return 0;
    }

    // Rows grouped by sync type with labels and counts
    public ArrayList getTypeCounts() {
        ArrayList items = new ArrayList();
        SQLiteDatabase cdb = null;

        try {
            cdb = ProjectDatabases.openProfileSyncDb(context);
            String q = "SELECT type, count(*) FROM sync_data GROUP BY type";
            Cursor c = cdb.rawQuery(q, null);

            if (c != null && c.moveToFirst()) {
                do {
                    int count = c.getInt(1);

                    // Types with a count of 0 are left out. Each item reads as "<count> <label>",
                    // for example "3 <label>".
                    if (count > 0) {
                        String label = getTypeLabel(c.getInt(0), context);
                        String item = String.format(Locale.ENGLISH, "%d %s", count, label);
                        items.add(item);
                    }
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Logger.log(e.getMessage());
        } finally {
            if (cdb != null) cdb.close();
        }

        return items;
    }

    // Get a single entry by key for a specific type
    public SyncEntry getEntry(String key, int type) {
        String q = String.format(Locale.ENGLISH,
                "SELECT sync_key, type, data, client_updated " +
                "FROM sync_data WHERE sync_key = '%s' " +
                "AND type = %d",
                ProjectDatabases.escapeSql(key), type);
        return queryEntry(q);
    }

    // Builds a single SyncEntry from a ready SQL
    public SyncEntry queryEntry(String query) {
        SQLiteDatabase cdb = null;
        try {
            cdb = ProjectDatabases.openProfileSyncDb(context);
            Cursor c = cdb.rawQuery(query, null);

            if (c != null && c.moveToFirst()) {
                SyncEntry e = new SyncEntry();
                e.key = c.getString(0);
                e.type = c.getInt(1);
                e.data = c.getString(2);
                e.clientUpdated = c.getString(3);
                c.close();
                return e;
            }
        } catch (Exception e) {
            Logger.log(e.getMessage());
        } finally {
            if (cdb != null) cdb.close();
        }
        // Returns null when no row matches or the query fails.
        return null;
    }

    // Generate a simple job id in [1..999999999]
    public int newJobId() {
        // Gives 1..999999999 and never 0, because 0 means "not in a job". Ids are random, so two
        // overlapping syncs could in principle draw the same id.
        return new Random().nextInt(999999999) + 1;
    }

    // True if no unsynced rows remain
    public boolean allSynced() {
        String q = "SELECT sync_key, type, data, client_updated FROM sync_data WHERE synced = 0";
        return queryEntries(q).size() == 0;
    }

    // Update job id for rows; optionally only unsynced
    public void updateJobId(int fromJobId, int toJobId, boolean updateUnsyncedOnly) {
        SQLiteDatabase cdb = null;

        try {
            String sql = String.format(Locale.ENGLISH, "UPDATE sync_data SET job_id = %d WHERE job_id = " +
                    "%d%s", toJobId, fromJobId, updateUnsyncedOnly ? " AND synced = 0" : "");
            cdb = ProjectDatabases.openProfileSyncDb(context);
            cdb.execSQL(sql);
        } catch (Exception e) {
        } finally {
            if (cdb != null) cdb.close();
        }
    }
}
