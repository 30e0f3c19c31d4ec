/*
 * Static helpers for the user's notes and feedback records. Note text is stored through
 * SyncManager under an "nn-" key, with sync type 2. Feedback answers go into the feedback table of
 * the default user database. buildNotesExport collects the project title, the stored notes and the
 * JSON note entries of sync types 3 and 7 into a PayloadBuilder for a "my-notes.pdf" export. Each
 * database helper opens the user database itself and closes it before returning, unless the open
 * gave null.
 */
package app.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import sync.SyncEntry;
import sync.SyncManager;

public abstract class NotesFeedbackDb {
    /**
     * Adds a title, a body and a blank separator at slots 2, 3 and 4, the same pattern
     * buildNotesExport uses for plain notes. A note with empty text adds nothing, and an empty
     * title becomes "New Note". A missing "notes" or "title" key throws JSONException to the
     * caller.
     */
    private static void addNoteFromJson(PayloadBuilder builder, JSONObject note) throws JSONException {
        String notes = note.getString("notes");
        String title = note.getString("title");
        if (TextUtils.isEmpty(notes)) {
            return;
        }
        builder.addData(TextUtils.isEmpty(title) ? "New Note" : title, 2);
        builder.addData(notes, 3);
        builder.addData("", 4);
    }

    public static void saveNoteReminder(Context context, String note, int templateId, int moduleId) {
        // Example: template 12 and module 34 give the key "nn-12-34", which buildNotesExport
        // splits into three parts. A negative id adds another dash, and that note is then left out
        // of the export.
        SyncManager.store(context, String.format(Locale.ENGLISH, "%s%s-%s", "nn-", Integer.valueOf(templateId), Integer.valueOf(moduleId)), 2, note);
    }

    public static void recordFeedbackAnswer(Context context, int mainId, int subId, int questionId, int categoryId) {
        // If openDatabase returns null, execSQL throws and the exception is caught below. The
        // error is logged and the method returns without closing anything. Any other failure is
        // logged, and the database is then closed at the end.
        SQLiteDatabase database = AppUtils.openDatabase(ProjectDatabases.getDefaultUserDbPath(context));
        try {
            try {
                // REPLACE INTO is SQLite's insert-or-replace. All four values are ints written
                // with %d, so they need no quoting.
                String sql = String.format(Locale.ENGLISH, "REPLACE INTO feedback (feedback_template_id,feedback_module_id,caller_template_id,caller_module_id) VALUES (%d,%d,%d,%d)", Integer.valueOf(mainId), Integer.valueOf(subId), Integer.valueOf(questionId), Integer.valueOf(categoryId));
                database.execSQL(sql);
            } catch (Exception e) {
                Log.e("feedbackAnswered", "MSG: " + e.getMessage());
                if (database == null) {
                    return;
                }
            }
        } catch (Throwable th) {
            if (database != null) {
                database.close();
            }
            throw th;
        }
        database.close();
    }

    public static boolean hasFeedbackAnswer(Context context, int mainId, int subId, int questionId, int categoryId) {
        SQLiteDatabase database = AppUtils.openDatabase(ProjectDatabases.getDefaultUserDbPath(context));
        boolean z = false;
        try {
            try {
                String sql = String.format(Locale.ENGLISH, "SELECT * FROM feedback WHERE feedback_template_id = %d AND feedback_module_id = %d AND caller_template_id = %d AND caller_module_id = %d", Integer.valueOf(mainId), Integer.valueOf(subId), Integer.valueOf(questionId), Integer.valueOf(categoryId));
                // moveToFirst returns true only when at least one row matches all four ids. Any
                // failure, including a null database, leaves the result false.
                z = database.rawQuery(sql, null).moveToFirst();
            } catch (Exception e) {
                Log.e("Database", "MSG: " + e.getMessage());
                if (database == null) {
                    return z;
                }
            }
            database.close();
            return z;
        } catch (Throwable th) {
            if (database != null) {
                database.close();
            }
            throw th;
        }
    }

    /**
     * Returns the builder's JSON, or null if anything outside the per-entry JSON parsing throws.
     * Slot 0 holds resource (2,1,1) and slot 1 holds "My Notes". A non-null str is set as the
     * email.
     */
    public static JSONObject buildNotesExport(Context context, String str) {
        SQLiteDatabase database = AppUtils.openDatabase(ProjectDatabases.getDefaultUserDbPath(context));
        try {
            PayloadBuilder builder = new PayloadBuilder(context);
            ResourceCache settings = ResourceCache.getInstance(context);
            builder.addData(settings.getResourceString(2, 1, 1), 0);
            builder.addData("My Notes", 1);
            if (str != null) {
                builder.setEmail(str);
            }
            builder.setFilename("my-notes.pdf");
            // Plain notes of type 2 are added first, then JSON notes of type 3, then type 7, and
            // the export keeps that order.
            Iterator it = new SyncManager(context).getEntriesByType(2).iterator();
            while (true) {
                if (it.hasNext()) {
                    SyncEntry entry = (SyncEntry) it.next();
                    if (!TextUtils.isEmpty(entry.data)) {
                        // Keys look like "nn-<templateId>-<moduleId>"
                        String[] keyParts = entry.key.split("-");
                        // Keys that do not split into exactly three parts are skipped. A part that
                        // is not a number throws NumberFormatException, which goes to the outer
                        // catch and makes the whole export return null.
                        if (keyParts.length == 3) {
                            builder.addData(settings.getResourceString(Integer.parseInt(keyParts[1]), Integer.parseInt(keyParts[2]), 1), 2);
                            builder.addData(entry.data, 3);
                            builder.addData("", 4);
                        }
                    }
                } else {
                    Iterator it2 = new SyncManager(context).getEntriesByType(3).iterator();
                    while (it2.hasNext()) {
                        try {
                            // Each JSON entry is parsed on its own. A malformed entry is skipped
                            // without a message, and the remaining entries are still exported.
                            addNoteFromJson(builder, new JSONObject(((SyncEntry) it2.next()).data));
                        } catch (Exception e) {
                        }
                    }
                    Iterator it3 = new SyncManager(context).getEntriesByType(7).iterator();
                    while (true) {
                        if (!it3.hasNext()) {
                            return builder.toJson();
                        }
                        try {
                            addNoteFromJson(builder, new JSONObject(((SyncEntry) it3.next()).data));
                        } catch (Exception e) {
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Database", "MSG: " + e.getMessage());
            return null;
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }
}
