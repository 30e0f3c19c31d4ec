/*
 * Static helpers that read and write rows of the module_status table in the default user database.
 * Each query method opens the database, runs one statement or one transaction, and closes it in a
 * finally block, so no connection is kept between calls. Readers build a ModuleStatus from each
 * row with readFrom. On errors they log or stay silent and return what they collected, an empty
 * result or zero, instead of throwing.
 */
package app.module;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import app.core.AppUtils;
import app.core.Logger;
import app.core.ProjectDatabases;
import app.core.ResourceCache;

public abstract class ModuleStatusManager {

    /**
     * Returns the template's rows in cursor order. An exception partway through returns the
     * modules read so far; a failure to open or query returns an empty list.
     */
    public static ArrayList<ModuleStatus> getModulesForTemplate (Context context, int templateId) {
        ArrayList<ModuleStatus> modules = new ArrayList<ModuleStatus>();

        String sql = String.format(Locale.ENGLISH, "SELECT * FROM module_status " +
                "WHERE template_id = %d", templateId);

        SQLiteDatabase db = null;

        try {
            db = AppUtils.openDatabase(ProjectDatabases.getDefaultUserDbPath(context));

            Cursor cursor = db.rawQuery(sql, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ModuleStatus module = new ModuleStatus();
                    module.readFrom(cursor);

                    // Rows with moduleId 0 or less are left out here and in the other readers.
                    if (module.moduleId > 0) {
                        modules.add(module);
                    }

                } while (cursor.moveToNext());
            }

            cursor.close();
        }
        catch (Exception e) {
            Logger.e("ModuleStatusManager.getListForTemplate: " + e.getMessage());
        }
        finally {
            if (db != null)
                db.close();
        }

        return modules;
    }

    /**
     * Keyed by moduleId; if two rows share an id, the later row replaces the earlier one.
     */
    public static HashMap<Integer, ModuleStatus> getModuleMapForTemplate (Context context, int templateId) {
        HashMap<Integer, ModuleStatus> dbModules = new HashMap<Integer, ModuleStatus>();

        String sql = String.format(Locale.ENGLISH, "SELECT * FROM module_status " +
                "WHERE template_id = %d", templateId);

        SQLiteDatabase db = null;

        try {
            db = AppUtils.openDatabase(ProjectDatabases.getDefaultUserDbPath(context));

            Cursor cursor = db.rawQuery(sql, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ModuleStatus dbModule = new ModuleStatus();
                    dbModule.readFrom(cursor);

                    if (dbModule.moduleId > 0) {
                        dbModules.put(dbModule.moduleId, dbModule);
                    }

                } while (cursor.moveToNext());
            }

            cursor.close();
        }
        catch (Exception e) {
            Logger.e("ModuleStatusManager.getMapForTemplate: " + e.getMessage());
        }
        finally {
            if (db != null)
                db.close();
        }

        return dbModules;
    }

    /**
     * Wraps the two ids in a ModuleItem and delegates to loadModule.
     */
    public static ModuleStatus loadModuleByIds (Context context, int templateId, int moduleId) {
        return loadModule(context, new ModuleItem(moduleId, templateId));
    }

    /**
     * Never returns null; data holds whatever load put into it.
     */
    public static ModuleStatus loadModule (Context context, Identifiable module) {
        ModuleStatus data = new ModuleStatus();
        data.load(context, module);

        return data;
    }

    /**
     * Covers all templates at once, keyed by template id and module id together.
     */
    public static HashMap<String, ModuleStatus> getModuleMapByKey (Context context) {
        HashMap<String, ModuleStatus> modules = new HashMap<String, ModuleStatus>();

        String sql = "SELECT * FROM module_status";

        SQLiteDatabase db = null;

        try {
            db = AppUtils.openDatabase(ProjectDatabases.getDefaultUserDbPath(context));

            Cursor cursor = db.rawQuery(sql, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ModuleStatus module = new ModuleStatus();
                    module.readFrom(cursor);

                    if (module.moduleId > 0) {
                        // Template 3 and module 17 give the key 3M17; the M keeps that key apart
                        // from template 31 and module 7.
                        String key = String.format(Locale.ENGLISH, "%dM%d", module.templateId, module.moduleId);
                        modules.put(key, module);
                    }

                } while (cursor.moveToNext());
            }

            cursor.close();
        }
        catch (Exception e) {
            Logger.e("ModuleStatusManager.getMapForTemplate: " + e.getMessage());
        }
        finally {
            if (db != null)
                db.close();
        }

        return modules;
    }

    /**
     * Counts the template's rows with visited = 1; any failure is swallowed and gives 0.
     */
    public static int countVisitedForTemplate (Context context, int templateId) {
        String sql = "SELECT COUNT(module_id) FROM module_status WHERE visited = 1 AND template_id = " + templateId;
        SQLiteDatabase db = null;

        int count = 0;

        try {
            db = AppUtils.openDatabase(ProjectDatabases.getDefaultUserDbPath(context));

            Cursor cursor = db.rawQuery(sql, null);

            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }

            cursor.close();
        }
        catch (Exception e) {}
        finally {
            if (db != null)
                db.close();
        }

        return count;
    }

    /**
     * moduleList goes inside IN (...) as is, so it must already be a comma-separated list of ids
     * such as 4,7,9. A malformed list makes the query fail and returns 0.
     */
    public static int countVisitedInModules (Context context, int templateId, String moduleList) {
        String sql = String.format(Locale.ENGLISH, "SELECT COUNT(module_id) FROM module_status WHERE " +
                        "visited = 1 AND template_id = %d AND module_id IN (%s)"
                , templateId, moduleList);

        SQLiteDatabase db = null;

        int count = 0;

        try {
            db = AppUtils.openDatabase(ProjectDatabases.getDefaultUserDbPath(context));

            Cursor cursor = db.rawQuery(sql, null);

            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }

            cursor.close();
        }
        catch (Exception e) {}
        finally {
            if (db != null)
                db.close();
        }

        return count;
    }

    /**
     * Clears the visited flag on every row of the template, logging a failure rather than
     * throwing.
     */
    public static void resetVisitedForTemplate (Context context, int templateId) {
        String sql = String.format(Locale.ENGLISH, "UPDATE module_status SET visited = 0 " +
                "WHERE template_id = %d", templateId);

        SQLiteDatabase db = null;

        try {
            db = AppUtils.openDatabase(ProjectDatabases.getDefaultUserDbPath(context));

            db.execSQL(sql);
        }
        catch (Exception e) {
            Logger.e("ModuleStatusManager.resetVisitedStatusForAllOfTemplate: " + e.getMessage());
        }
        finally {
            if (db != null)
                db.close();
        }
    }

    /**
     * Opening happens outside the try, so an error there reaches the caller. After that, every
     * module's insert statement runs in one transaction.
     */
    public static boolean saveModulesInTransaction (Context context, ArrayList<ModuleStatus> modules) {
        SQLiteDatabase db = AppUtils.openDatabase(ProjectDatabases.getDefaultUserDbPath(context));

        try {
            db.beginTransaction();

            try {
                for (ModuleStatus module : modules) {
                    db.execSQL(module.toInsertSql());
                }

                // Reached only if every insert succeeded. If any insert throws, endTransaction
                // rolls all of them back and false is returned.
                db.setTransactionSuccessful();
            }
            catch (Exception e) {
                Log.e("EVENTAPP", e.getMessage());
                return false;
            }
            finally {
                db.endTransaction();
            }
        }
        catch (Exception e) {
            // false is also returned when opening or ending the transaction itself throws.
            return false;
        }
        finally {
            if (db != null)
                db.close();
        }

        return true;
    }

    /**
     * Reads a cached resource string of comma-separated template ids; a null or empty string means
     * no template is enabled.
     */
    public static boolean isTemplateEnabled (Context context, int templateId) {

        String moduleIdString = ResourceCache.getInstance(context).getResourceString(2,
                1, 5003);

        if (TextUtils.isEmpty(moduleIdString)) {
            return false;
        }

        // Use comma to separate the module IDs.
        String[] moduleIdArray = moduleIdString.split(",");

        for (int i = 0; i < moduleIdArray.length; i++) {
            // Entries are matched as exact text with no trimming, so in '3, 5' the entry ' 5' does
            // not match 5.
            if (moduleIdArray[i].equals( Integer.toString(templateId) )) {
                return true;
            }
        }

        return false;
    }

}
