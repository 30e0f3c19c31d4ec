/*
 * Runs one SQLite query that joins res_link to res_module and turns each matching module id into a
 * ModuleItem. Rows come back in the module's sort_order. Modules with flag bit 1 set are left out.
 * The database is opened on every call and closed in the finally block, whatever happens.
 */
package app.categories;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

import app.core.AppUtils;
import app.module.ModuleItem;

/**
 * The sessions held in a room: the visible template-22 modules whose room link (97) points at it.
 */
public class CategoryLoader {

    static final int SESSION_TEMPLATE = 22;
    static final int ROOM_LINK = 97;

    /** The room's sessions in sort order; empty when there are none or the query fails. */
    public static ArrayList load(Context context, int roomId) {
        ArrayList items = new ArrayList();
        SQLiteDatabase database = null;
        try {
            database = AppUtils.getDatabase(context);
            // The join matches on both template id and module id, so a module with the same id
            // under another template is never picked up. "flags & 1 = 0" keeps only rows whose
            // lowest flag bit is clear. All three parameters are bound as strings.
            Cursor c = database.rawQuery("SELECT l.module_id FROM res_link l JOIN res_module m"
                    + " ON m.template_id = l.module_template_id AND m.module_id = l.module_id"
                    + " WHERE l.module_template_id = ? AND l.link_id = ? AND l.linked_module_id = ?"
                    + " AND (m.flags & 1 = 0) ORDER BY m.sort_order",
                    new String[]{String.valueOf(SESSION_TEMPLATE), String.valueOf(ROOM_LINK), String.valueOf(roomId)});
            if (c.moveToFirst()) {
                do {
                    items.add(new ModuleItem(c.getInt(0), SESSION_TEMPLATE));
                } while (c.moveToNext());
            }
            c.close();
        } catch (Exception e) {
            // Any exception is only logged. The list is still returned, holding whatever rows were
            // added before the failure.
            Log.i("LOAD", "CategoryLoader: " + e.getMessage());
        } finally {
            // database stays null only when getDatabase itself threw. Otherwise it is closed here
            // on both the normal path and the failure path.
            if (database != null) database.close();
        }
        return items;
    }
}
