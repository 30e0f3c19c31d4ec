package app.migration;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import app.core.AppUtils;
import app.core.Logger;

/**
 * Copies the user's own state (visits, bookmarks, notes, ratings, answered feedback, favourite
 * attendees) from a version 2 user database into a freshly created version 3 one.
 */
public class UserDbMigrator {

    /**
     * Every table of the new database that the old one also has gets the old rows, column by
     * column where both have the column; the copy is one transaction, so a failure leaves the new
     * database as it was created.
     */
    public static void migrate(String oldDbFilename, String newDbFilename) {
        SQLiteDatabase db = AppUtils.openDatabase(newDbFilename);
        if (db == null) {
            Logger.e("Migration: unable to open " + newDbFilename);
            return;
        }
        // Set only after ATTACH succeeds, so the finally block never detaches a schema that was
        // not attached.
        boolean attached = false;
        try {
            db.execSQL("ATTACH DATABASE ? AS old_db", new Object[] { oldDbFilename });
            attached = true;

            ArrayList<String> tables = new ArrayList<>();
            // Only the new schema's own tables are listed; android_metadata and SQLite's internal
            // sqlite_ tables are left out so they are never overwritten.
            Cursor c = db.rawQuery("SELECT name FROM main.sqlite_master WHERE type = 'table' AND name != 'android_metadata' AND name NOT LIKE 'sqlite_%'", null);
            while (c.moveToNext()) {
                tables.add(c.getString(0));
            }
            c.close();

            db.beginTransaction();
            try {
                for (String table : tables) {
                    Set<String> oldColumns = columns(db, "old_db", table);
                    if (oldColumns.isEmpty())
                        continue;
                    StringBuilder common = new StringBuilder();
                    // Columns are taken in the new table's order and kept only when the old table
                    // has them, e.g. new (id, title, note) against old (id, title, rank) gives
                    // "id", "title".
                    for (String column : columns(db, "main", table)) {
                        if (oldColumns.contains(column)) {
                            if (common.length() > 0)
                                common.append(", ");
                            common.append('"').append(column).append('"');
                        }
                    }
                    if (common.length() == 0)
                        continue;
                    // The same column list is used on both sides, so values line up by name; OR
                    // REPLACE lets an old row overwrite a new row with the same key instead of
                    // failing.
                    db.execSQL("INSERT OR REPLACE INTO main.\"" + table + "\" (" + common + ") SELECT " + common
                        + " FROM old_db.\"" + table + "\"");
                }
                // Without this call endTransaction rolls back, so an exception from any INSERT
                // undoes every table copied so far.
                db.setTransactionSuccessful();
                Logger.debug("User database migrated");
            } finally {
                // The transaction ends before the DETACH in the outer finally, since SQLite cannot
                // detach a database while a transaction is open.
                db.endTransaction();
            }
        } catch (Exception e) {
            Logger.e("Migration failed: " + e.getMessage());
        } finally {
            if (attached) {
                try {
                    db.execSQL("DETACH DATABASE old_db");
                } catch (Exception e) {
                    Logger.debug(e.getMessage());
                }
            }
            db.close();
        }
    }

    /** Column names of a table in the given attached schema; empty when the table is absent. */
    private static Set<String> columns(SQLiteDatabase db, String schema, String table) {
        Set<String> names = new LinkedHashSet<>();
        Cursor c = db.rawQuery("PRAGMA " + schema + ".table_info(\"" + table + "\")", null);
        try {
            int nameIndex = c.getColumnIndex("name");
            while (c.moveToNext()) {
                names.add(c.getString(nameIndex));
            }
        } finally {
            c.close();
        }
        return names;
    }
}
