/*
 * Helpers around the app database returned by AppUtils.getDatabase: reading the control table's
 * version row, clearing translation data, running batches of SQL in one transaction, and storing
 * GMT timestamps in shared preferences. Each database method closes its handle in a finally block.
 * A database passed to runStatements is closed by it and cannot be reused afterwards. Failures are
 * logged and turned into sentinel results rather than thrown: {-1, -1, -1} for versions and false
 * for batches.
 */
package app.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;

public class DbUtils {

    /**
     * Returns the first three columns of the first control row, in table column order. An empty
     * table or any error gives {-1, -1, -1}.
     */
    public static int[] getVersions(Context context) {
        SQLiteDatabase database = null;
        try {
            database = AppUtils.getDatabase(context);
            Cursor cursor = database.rawQuery("SELECT * FROM control", null);
            if (cursor.moveToFirst()) {
                return new int[]{cursor.getInt(0), cursor.getInt(1), cursor.getInt(2) };
            }
        } catch (Exception exception) {
            Logger.log("Loading versions failed " + exception.getMessage());
            return new int[] {-1, -1, -1};
        } finally {
            if (database != null) {
                database.close();
            }
        }
        return new int[] {-1, -1, -1};
    }

    public static void resetLanguage(Context context) {
        SQLiteDatabase database = null;
        try {
            database = AppUtils.getDatabase(context);
            // The two statements run outside a transaction, so if the delete fails, the version
            // update to 0 stays applied.
            database.execSQL("UPDATE control SET current_version_translation = 0");
            database.execSQL("DELETE FROM res_string_translation");
        } catch (Exception exception) {
            // Log translation fail
            Logger.log("Reseting Language Failed: " + exception.getMessage());
        } finally {
            if (database !=  null) {
                database.close();
            }
        }
    }

    /**
     * Opens a fresh database and hands it to runStatements, which also closes it.
     */
    public static boolean executeTransaction(Context context, ArrayList transactions) {
        return runStatements(AppUtils.getDatabase(context), transactions);
    }

    /**
     * All statements run in one transaction. If any execSQL throws, setTransactionSuccessful is
     * skipped, endTransaction rolls back every earlier statement, and false is returned. Every
     * element must be a SQL string, because a non-String element fails the cast and also rolls
     * back. An empty list returns true.
     */
    public static boolean runStatements(SQLiteDatabase database, ArrayList transactions) {
        try {
            database.beginTransaction();
            try {
                for (Object transaction : transactions) {
                    database.execSQL((String) transaction);
                }
                database.setTransactionSuccessful();
                Logger.log("Successful Transaction");
            } catch ( Exception exception) {
                Logger.log(exception.getMessage());
                return false;
            } finally {
                // endTransaction sits in the inner finally so that it always runs before the outer
                // finally closes the database.
                database.endTransaction();
            }
        } catch ( Exception exception) {
            return false;
        } finally {
            if ( database !=  null ) {
                database.close();
            }
        }
        return true;
    }

    /**
     * Save the latest action timestamp in SharedPreferences.
     * The value is formatted as 'yyyy-MM-dd HH:mm:ss' in the GMT timezone.
     */
    public static void saveTimestamp(Context context, String pref) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        String latestUpdateString = dateFormat.format(new Date());
        AppUtils.putStringPref(context, pref, latestUpdateString);
        try {
            // Breadcrumb errors are swallowed, so they cannot affect the timestamp, which is
            // already stored by this point.
            com.bugsnag.android.Bugsnag.leaveBreadcrumb("Added store latest action to SharedPref. ");
        } catch (Exception e) {
        }
    }

    public static void saveLatestUpdate( Context context ) {
        saveTimestamp(context, "KEY_LATEST_UPDATE");
    }

    /**
     * Runs the array's statements in one transaction, like runStatements, but gives the caller no
     * result. ResourceCache.reset() is reached only after every statement has succeeded. A failure
     * is logged and rolled back.
     */
    public static void runSqlStatements(Context context, JSONArray statements) {
        SQLiteDatabase database = AppUtils.getDatabase(context);
        try {
            database.beginTransaction();
            try {
                for (int i = 0; i < statements.length(); i++) {
                    database.execSQL(statements.getString(i));
                }
                database.setTransactionSuccessful();
                Log.i("APPDATA", "Successful");
                ResourceCache.reset();
            } catch ( Exception exception) {
                Log.e("APPDATA", exception.getMessage());
            } finally {
                database.endTransaction();
            }
        } catch ( Exception exception) {
        } finally {
            if ( database !=  null ) {
                database.close();
            }

        }
    }
}
