/*
 * Records each module access as a row in the s_stat table and sends pending rows to the server.
 * New rows get job_id 0. sendStats then moves every job_id 0 row to a fresh random job id, builds
 * a request from just those rows, and hands it to a ServerCheckTask on the thread-pool executor
 * together with this tracker and the job id. clearJobIds sets every row back to 0 so the next send
 * picks them up again. Each database method opens its own connection, ignores failures and closes
 * the connection in finally.
 */
package app.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnalyticsTracker {
    private Context context;

    public AnalyticsTracker(Context context) {
        this.context = context;
    }

    /**
     * Stores one access and then tries a send at once, so every recorded access starts a send
     * attempt for all rows that are still at job_id 0.
     */
    public static void recordAccess(Context context, int templateId, int moduleId) {
        AnalyticsTracker tracker = new AnalyticsTracker(context);
        tracker.insertStat(templateId, moduleId);
        tracker.sendStats();
    }

    /**
     * A null context is ignored. Otherwise every row goes back to job_id 0, including rows already
     * tagged for a send.
     */
    public static void resetStats(Context context) {
        if (context == null) {
            return;
        }
        new AnalyticsTracker(context).clearJobIds();
    }

    public void insertStat(int templateId, int moduleId) {
        SQLiteDatabase database = null;
        try {
            // The timestamp is formatted in UTC with an English locale, so the stored text does
            // not depend on the device's time zone or locale.
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            String accessTime = format.format(new Date());
            // job_id 0 marks the row as not yet part of any send. Arguments are given module
            // first, matching the column order module_id, template_id.
            String sql = String.format(Locale.ENGLISH, "INSERT INTO s_stat (job_id, module_id, template_id, access_time) VALUES(0, %d, %d, '%s')", new Object[] {Integer.valueOf(moduleId), Integer.valueOf(templateId), accessTime});
            database = AppUtils.getDatabase(this.context);
            database.execSQL(sql);
            database.close();
        } catch (Exception e) {
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * Removes every row tagged with jobId. Passing 0 would remove all rows not yet claimed by a
     * send.
     */
    public void deleteStats(int jobId) {
        SQLiteDatabase database = null;
        try {
            String sql = String.format(Locale.ENGLISH, "DELETE FROM s_stat WHERE job_id = %d", new Object[] {Integer.valueOf(jobId)});
            database = AppUtils.getDatabase(this.context);
            database.execSQL(sql);
        } catch (Exception e) {
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * nextInt(999999999) yields 0..999999998, so adding 1 gives 1..999999999. The result is never
     * 0, which keeps a claimed batch apart from the unsent marker.
     */
    public int randomJobId() {
        return new Random().nextInt(999999999) + 1;
    }

    /**
     * Collects the rows tagged with jobId into a "data" array and attaches it to the base request
     * from ResourceCache.buildRequestJson. Returns null when no rows match or anything throws;
     * sendStats reads null as nothing to send.
     */
    public JSONObject buildStatsJson(int jobId) {
        ResourceCache.getInstance(this.context);
        JSONArray stats = new JSONArray();
        String sql = "SELECT module_id, template_id, access_time FROM s_stat WHERE job_id = " + jobId;
        SQLiteDatabase database = null;
        try {
            database = AppUtils.getDatabase(this.context);
            Cursor cursor = database.rawQuery(sql, null);
            // Column indexes follow the SELECT order: 0 is module_id, 1 is template_id, 2 is
            // access_time.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    JSONObject stat = new JSONObject();
                    stat.put("moduleId", cursor.getInt(0));
                    stat.put("templateId", cursor.getInt(1));
                    stat.put("accessedTime", cursor.getString(2));
                    stats.put(stat);
                } while (cursor.moveToNext());
                cursor.close();
            }
            if (stats.length() == 0) {
                return null;
            }
            JSONObject request = ResourceCache.buildRequestJson(this.context);
            request.put("data", stats);
            return request;
        } catch (Exception e) {
            return null;
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    public void clearJobIds() {
        SQLiteDatabase database = null;
        try {
            database = AppUtils.getDatabase(this.context);
            database.execSQL("UPDATE s_stat SET job_id = 0");
        } catch (Exception e) {
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * Rows are tagged before they are read, so rows inserted after the update stay at 0 for a
     * later send. If the request comes back null, the tagged rows keep jobId; only clearJobIds
     * returns them to 0.
     */
    public void sendStats() {
        try {
            int jobId = this.randomJobId();
            this.updateJobId(0, jobId);
            JSONObject request = this.buildStatsJson(jobId);
            if (request != null) {
                new ServerCheckTask(this, this.context, jobId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new JSONObject[] {request});
            }
        } catch (Exception e) {
        }
    }

    /**
     * Moves every row from oldJobId to newJobId. sendStats calls it with 0 as the old id to claim
     * the pending rows.
     */
    public void updateJobId(int oldJobId, int newJobId) {
        SQLiteDatabase database = null;
        try {
            String sql = String.format(Locale.ENGLISH, "UPDATE s_stat SET job_id = %d WHERE job_id = %d", new Object[] {Integer.valueOf(newJobId), Integer.valueOf(oldJobId)});
            database = AppUtils.getDatabase(this.context);
            database.execSQL(sql);
        } catch (Exception e) {
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }
}
