/*
 * Static helpers read the content database's module tree and turn rows into ModuleItem lists, id
 * maps, ints and booleans, with no state kept between calls. res_module rows carry each module's
 * parent, flags and sort order, res_multilink rows link parents to children across templates, and
 * res_string, res_string_translation, res_image and res_link hold per-module values. The parent
 * walks all go through loadParentModule, while resolveModuleName and loadEnabledModules combine
 * queries with ResourceCache lookups, and loadEnabledModules also consults ConditionEvaluator.
 * Exceptions from running a query are caught inside the method and become an empty or partial
 * collection, null, 0 or false, which differs per method, so callers must check accordingly.
 */
package app.module;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import app.conditions.ConditionEvaluator;
import app.conditions.ConditionResult;
import app.core.AppUtils;
import app.core.ResourceCache;

/**
 * Read-only queries against the module, link, string and image tables of the content database.
 * Each call opens the database, runs its query and closes the database again.
 */
public class ModuleQueries {

    /**
     * Returns the parents that one child module is multilinked to, in the link's sort_order. Each
     * ModuleItem is built from parent_module_id and the parentTId argument. Failures are logged
     * and yield the rows read so far, possibly none.
     */
    public static ArrayList loadParentMultilinks(Context c, int childTId, int childMId, int parentTId) {
        // Locale.ENGLISH keeps %d producing ASCII digits whatever the device locale, so the
        // formatted SQL stays parseable; the same holds for every formatted query below.
        String query = String.format(Locale.ENGLISH, "SELECT parent_module_id FROM res_multilink WHERE child_template_id = %d AND child_module_id = %d AND parent_template_id = %d ORDER BY sort_order", childTId, childMId, parentTId, parentTId);
        ArrayList results = new ArrayList();
        SQLiteDatabase database = null;
        try {
            database = AppUtils.getDatabase(c);
            Cursor resMultilink = database.rawQuery(query, null);
            // moveToFirst is false on an empty result, so the do-while body, which reads before
            // advancing, only runs when at least one row exists.
            if (resMultilink != null && resMultilink.moveToFirst()) {
                do {
                    results.add(new ModuleItem(resMultilink.getInt(0), parentTId));
                } while (resMultilink.moveToNext());
            }
            resMultilink.close();
        } catch (Exception e) {
            Log.i("LOAD", "LoadMultilinksByParent: " + e.getMessage());
        } finally {
            // Closing in finally releases the database even when the query throws; the null check
            // covers getDatabase itself failing.
            if (database != null) database.close();
        }
        return results;
    }

    /**
     * Lists children of childTId linked under one parent, keeping only children whose own
     * res_module row has bit 1 of flags clear. Because the subquery checks that row, a link to a
     * module with no res_module row is dropped as well.
     */
    public static ArrayList loadVisibleChildLinks(Context c, int parentTId, int parentMId, int childTId) {
        String query = String.format(Locale.ENGLISH, "SELECT child_module_id FROM res_multilink WHERE parent_template_id = %d AND parent_module_id = %d AND child_template_id = %d AND child_module_id IN (SELECT module_id FROM res_module WHERE template_id = %d AND (flags & 1 = 0)) ORDER BY sort_order", parentTId, parentMId, childTId, childTId);
        ArrayList results = new ArrayList();
        SQLiteDatabase database = null;
        try {
            database = AppUtils.getDatabase(c);
            Cursor resMultilink = database.rawQuery(query, null);
            if (resMultilink != null && resMultilink.moveToFirst()) {
                do {
                    // The template id comes from the argument, not the row, since the query
                    // returns only module ids and they all share childTId.
                    results.add(new ModuleItem(resMultilink.getInt(0), childTId));
                } while (resMultilink.moveToNext());
            }
            resMultilink.close();
        } catch (Exception e) {
            Log.i("LOAD", "LoadMultilinksByParent: " + e.getMessage());
        } finally {
            if (database != null) database.close();
        }
        return results;
    }

    /**
     * Returns direct children of one parent whose template id lies in 900 to 949, both ends
     * included by BETWEEN; loadModules950Range covers 950 to 999, so together the two split 900 to
     * 999 without overlap.
     */
    public static ArrayList loadModules900Range(Context c, int parentTID, int parentMID) {
        String query = String.format(Locale.ENGLISH, "SELECT module_id, template_id FROM res_module WHERE template_id BETWEEN 900 AND 949 AND parent_template_id = %d AND parent_module_id = %d ORDER BY sort_order", parentTID, parentMID);
        ArrayList results = new ArrayList();
        SQLiteDatabase database = null;
        try {
            database = AppUtils.getDatabase(c);
            Cursor resModule = database.rawQuery(query, null);
            if (resModule != null && resModule.moveToFirst()) {
                do {
                    // Both columns come from the row here because the range spans many templates.
                    results.add(new ModuleItem(resModule.getInt(0), resModule.getInt(1)));
                } while (resModule.moveToNext());
            }
            resModule.close();
        } catch (Exception e) {
            // errors are ignored; whatever was read so far is returned
        } finally {
            if (database != null) database.close();
        }
        return results;
    }

    /**
     * Same as the 900 range loader but for template ids 950 through 999 inclusive, ordered by
     * sort_order.
     */
    public static ArrayList loadModules950Range(Context c, int parentTID, int parentMID) {
        String query = String.format(Locale.ENGLISH, "SELECT module_id, template_id FROM res_module WHERE template_id BETWEEN 950 AND 999 AND parent_template_id = %d AND parent_module_id = %d ORDER BY sort_order", parentTID, parentMID);
        ArrayList results = new ArrayList();
        SQLiteDatabase database = null;
        try {
            database = AppUtils.getDatabase(c);
            Cursor resModule = database.rawQuery(query, null);
            if (resModule != null && resModule.moveToFirst()) {
                do {
                    results.add(new ModuleItem(resModule.getInt(0), resModule.getInt(1)));
                } while (resModule.moveToNext());
            }
            resModule.close();
        } catch (Exception e) {
            // errors are ignored; whatever was read so far is returned
        } finally {
            if (database != null) database.close();
        }
        return results;
    }

    /**
     * Looks up the module owning a given string value among res_string rows with module template
     * 160 and string id 2. It returns the first match's module_id, or 0 when nothing matches or
     * the query fails.
     */
    public static int findStringModuleId(Context c, String value) {
        int result;
        String query = String.format(Locale.ENGLISH, "SELECT module_id FROM res_string WHERE module_template_id = %d AND string_id = %d AND string_value = ?", 160, 2);
        SQLiteDatabase database = null;
        try {
            database = AppUtils.getDatabase(c);
            // The value is bound through the ? placeholder rather than formatted into the SQL, so
            // quotes or other SQL characters in it are matched literally.
            Cursor resString = database.rawQuery(query, new String[]{value});
            // With several matches only the first row in the database's return order is used,
            // since the query has no ORDER BY.
            if (resString == null || !resString.moveToFirst()) {
                result = 0;
            } else {
                result = resString.getInt(0);
            }
            if (resString != null) resString.close();
        } catch (Exception e) {
            result = 0;
        } finally {
            if (database != null) database.close();
        }
        return result;
    }

    /**
     * Walks up at most steps parent links from mli, returning the first ancestor whose template is
     * targetTID. It returns null when a parent lookup fails or the steps run out, and null at once
     * when steps is zero or negative. For example, with steps 2 and a chain mli to B to C where
     * only C has targetTID, the first pass yields B and the second yields C, which is returned.
     */
    public static ModuleItem findAncestorWithinSteps(Context c, int targetTID, ModuleItem mli, int steps) {
        ModuleItem node = mli;
        for (int i = 0; i < steps; i++) {
            node = loadParentOf(c, node);
            // A null parent ends the walk at once, since loadParentOf would dereference it on the
            // next pass.
            if (node == null || node.getTemplateId() == targetTID) {

                return node;
            }
        }
        return null;
    }

    /**
     * Reads the sort_order of mli's own res_module row, returning 0 both when no row exists and on
     * error; readSortOrder runs the same query from separate ids.
     */
    public static int getSortOrder(Context c, ModuleItem mli) {
        int result;
        String query = String.format(Locale.ENGLISH, "SELECT sort_order FROM res_module WHERE template_id = %d AND module_id= %d", mli.getTemplateId(), mli.getModuleId());
        SQLiteDatabase database = null;
        try {
            database = AppUtils.getDatabase(c);
            Cursor resModule = database.rawQuery(query, null);
            if (resModule == null || !resModule.moveToFirst()) {
                result = 0;
            } else {
                result = resModule.getInt(0);
            }
            if (resModule != null) resModule.close();
        } catch (Exception e) {
            Log.i("LOAD", "Ex2: " + e.getMessage());
            result = 0;
        } finally {
            if (database != null) database.close();
        }
        return result;
    }

    /**
     * Collects res_string values with string id 130 under module template 4, across every module,
     * in no set order.
     */
    public static ArrayList loadIconNames(Context c) {
        String sql = "SELECT string_value FROM res_string WHERE string_id = 130 AND module_template_id = 4";
        ArrayList iconNames = new ArrayList();
        SQLiteDatabase database = null;
        try {
            database = AppUtils.getDatabase(c);
            Cursor cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String s = cursor.getString(0);
                    // Values of length 3 or less, including empty ones, are skipped; a NULL column
                    // gives a null String, and the exception it raises here is logged by the
                    // catch, which returns the names gathered so far.
                    if (s.length() > 3) {
                        iconNames.add(s);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            Log.i("EVENTAPP", "GetAllIcons: " + e.getMessage());
        } finally {
            if (database != null) database.close();
        }
        return iconNames;
    }

    /**
     * Maps image_id to file_name for every res_image row of one module; if two rows share an
     * image_id, the later row in cursor order replaces the earlier one in the map.
     */
    public static HashMap loadImageFileNames(Context c, int templateId, int moduleId) {
        String sql = String.format(Locale.ENGLISH, "SELECT image_id, file_name FROM res_image WHERE template_id = %d AND module_id = %d", templateId, moduleId);
        HashMap fileNames = new HashMap();
        SQLiteDatabase database = null;
        try {
            database = AppUtils.getDatabase(c);
            Cursor cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Keys are autoboxed Integers, so callers must look them up with Integer
                    // values, not other numeric types.
                    fileNames.put(cursor.getInt(0), cursor.getString(1));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            Log.i("EVENTAPP", "getAllImagesForModule: " + e.getMessage());
        } finally {
            if (database != null) database.close();
        }
        return fileNames;
    }

    /**
     * Returns each template id that appears in res_module at least once; DISTINCT removes repeats,
     * and the order is whatever SQLite returns since there is no ORDER BY.
     */
    public static ArrayList loadTemplateIds(Context c) {
        String sql = "SELECT DISTINCT template_id FROM res_module";
        ArrayList templateIds = new ArrayList();
        SQLiteDatabase database = null;
        try {
            database = AppUtils.getDatabase(c);
            Cursor cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    templateIds.add(cursor.getInt(0));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            Log.i("EVENTAPP", "GetAllLayouts: " + e.getMessage());
        } finally {
            if (database != null) database.close();
        }
        return templateIds;
    }

    /**
     * Returns the res_link rows of one module as ModuleItems, logging failures and returning the
     * rows read so far.
     */
    public static ArrayList loadLinksForModule(Context c, int moduleTemplateId, int moduleId) {
        String sql = String.format(Locale.ENGLISH, "SELECT link_id, linked_module_id FROM res_link WHERE module_template_id = %d AND module_id = %d", moduleTemplateId, moduleId);
        ArrayList links = new ArrayList();
        SQLiteDatabase database = null;
        try {
            database = AppUtils.getDatabase(c);
            Cursor cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Arguments are linked_module_id then link_id, the order other calls here use
                    // for module id then template id, so link_id fills the template slot.
                    links.add(new ModuleItem(cursor.getInt(1), cursor.getInt(0)));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            Log.i("LOAD", "loadAllLinksForModule: " + e.getMessage());
        } finally {
            if (database != null) database.close();
        }
        return links;
    }

    /**
     * Groups every multilink child of one parent by child template id, returning a map from each
     * template id to an ArrayList of ModuleItems built from child module id, template id and
     * sort_order.
     */
    public static HashMap loadMultilinkMap(Context c, int parentTid, int parentMid) {
        SQLiteDatabase database = null;
        // Ordering by child_template_id first makes the rows of one template contiguous, which the
        // single-pass grouping below depends on; otherwise a template seen twice would have its
        // first list replaced in the map.
        String query = String.format(Locale.ENGLISH, "SELECT child_template_id, child_module_id, sort_order FROM res_multilink WHERE parent_template_id = %d AND parent_module_id = %d ORDER BY child_template_id, sort_order", parentTid, parentMid);
        HashMap multilinkMap = new HashMap();
        try {
            database = AppUtils.getDatabase(c);
            Cursor resMultilink = database.rawQuery(query, null);
            if (resMultilink != null && resMultilink.moveToFirst()) {
                // currentTid starts from the first row so the first comparison does not store an
                // empty list.
                int currentTid = resMultilink.getInt(0);
                ArrayList list = new ArrayList();
                do {
                    int nextChildTemplateId = resMultilink.getInt(0);
                    // On a change of template the finished list is stored and a new one started.
                    // For example, rows for templates 10, 10 and 12 store the first two items
                    // under 10 when the third row arrives, and the third under 12 after the loop.
                    if (nextChildTemplateId != currentTid) {
                        multilinkMap.put(currentTid, list);
                        currentTid = resMultilink.getInt(0);
                        list = new ArrayList();
                    }
                    list.add(new ModuleItem(resMultilink.getInt(1), currentTid, resMultilink.getInt(2)));
                } while (resMultilink.moveToNext());
                // The last group is never stored inside the loop, so it is stored here; this only
                // runs when a row was read, so an empty result leaves the map empty.
                multilinkMap.put(currentTid, list);
            }
            resMultilink.close();
        } catch (Exception e) {
            Log.i("EVENTAPP", "getAllMultilinksForModule: " + e.getMessage());
        } finally {
            if (database != null) database.close();
        }
        return multilinkMap;
    }

    /**
     * Lists image file names for every res_image row with image_id above 99, then may add
     * thumbnail names. Thumbnails are added only when the resource cache reports element 8192 and
     * queryStringValue for 710, 1 and 11 returns "1".
     */
    public static ArrayList loadRequiredImageNames(Context c) {
        ArrayList sqls = new ArrayList();
        sqls.add("SELECT file_name FROM res_image WHERE image_id > 99");
        ArrayList imageNames = new ArrayList();
        SQLiteDatabase database = null;
        try {
            database = AppUtils.getDatabase(c);
            // The statements are kept in a list and run in turn over one open database, adding
            // every non-empty file name in query order.
            for (String sql : (ArrayList<String>) sqls) {
                Cursor cursor = database.rawQuery(sql, null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        String s = cursor.getString(0);
                        if (s.length() > 0) {
                            imageNames.add(s);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            // The thumbnail query uses the same database handle, which is still open because it is
            // only closed in finally.
            if (ResourceCache.getInstance(c).hasElement(8192)) {
                boolean showThumbs = false;
                String showThumbsVal = ResourceCache.queryStringValue(c, 710, 1, 11);
                // isEmpty also covers null, so a missing setting leaves showThumbs false and
                // equals is never called on null.
                if (!TextUtils.isEmpty(showThumbsVal) && showThumbsVal.equals("1")) {
                    showThumbs = true;
                }
                if (showThumbs) {
                    Cursor cursor2 = database.rawQuery("SELECT file_name FROM res_image WHERE template_id = 86 AND image_id = 1", null);
                    if (cursor2 != null && cursor2.moveToFirst()) {
                        do {
                            String s2 = cursor2.getString(0);
                            if (s2.length() > 0) {
                                // Only names from the template 86 image 1 query get the t_ prefix,
                                // which tells them apart from the plain names gathered above.
                                imageNames.add("t_" + s2);
                            }
                        } while (cursor2.moveToNext());
                    }
                    cursor2.close();
                }
            }
        } catch (Exception e) {
            Log.i("EVENTAPP", "GetAllRequiredImages: " + e.getMessage());
        } finally {
            if (database != null) database.close();
        }
        return imageNames;
    }

    /**
     * Returns a map from string_id to value for one module, reading res_string first and
     * res_string_translation second.
     */
    public static HashMap loadModuleStrings(Context c, int moduleTemplateId, int moduleId) {
        String sql = String.format(Locale.ENGLISH, "SELECT string_id, string_value FROM res_string WHERE module_template_id = %d AND module_id = %d", moduleTemplateId, moduleId);
        HashMap strings = new HashMap();
        SQLiteDatabase database = null;
        try {
            database = AppUtils.getDatabase(c);
            Cursor resString = database.rawQuery(sql, null);
            if (resString != null && resString.moveToFirst()) {
                do {
                    strings.put(resString.getInt(0), resString.getString(1));
                } while (resString.moveToNext());
            }
            resString.close();
            // Because translations are put after the base strings, a translated value replaces the
            // base value with the same string_id; reversing the two queries would let base strings
            // win.
            Cursor resStringTranslation = database.rawQuery(String.format(Locale.ENGLISH, "SELECT string_id, string_value FROM res_string_translation WHERE module_template_id = %d AND module_id = %d", moduleTemplateId, moduleId), null);
            if (resStringTranslation != null && resStringTranslation.moveToFirst()) {
                do {
                    strings.put(resStringTranslation.getInt(0), resStringTranslation.getString(1));
                } while (resStringTranslation.moveToNext());
            }
            resStringTranslation.close();
        } catch (Exception e) {
            // If the base query throws, the translation query never runs and only the base strings
            // read so far are returned.
            Log.i("EVENTAPP", "getAllStringsForModule: " + e.getMessage());
        } finally {
            if (database != null) database.close();
        }
        return strings;
    }

    /**
     * Returns the flags column of one module row, or 0 when the row is missing or the query fails,
     * so a missing module looks like one with no bits set.
     */
    public static int getModuleFlags(Context c, int templateId, int moduleId) {
        int result;
        String query = String.format(Locale.ENGLISH, "SELECT flags FROM res_module WHERE template_id = %d AND module_id = %d", templateId, moduleId);
        SQLiteDatabase database = null;
        try {
            database = AppUtils.getDatabase(c);
            Cursor resModule = database.rawQuery(query, null);
            if (resModule == null || !resModule.moveToFirst()) {
                result = 0;
            } else {
                result = resModule.getInt(0);
            }
            if (resModule != null) resModule.close();
        } catch (Exception e) {
            Log.i("LOAD", "Ex2: " + e.getMessage());
            result = 0;
        } finally {
            if (database != null) database.close();
        }
        return result;
    }

    /**
     * Resolves an image URL for a module: it asks the resource cache for image 100 of the module
     * and, if the result is null or shorter than three characters, repeats the lookup on the
     * parent recursively. The fallback is image 100 of template 3 module 1, used when there is no
     * parent row or the parent has template id 0. For example, a module with no image whose parent
     * has one returns the parent's URL.
     */
    public static String resolveModuleName(Context c, int templateId, int moduleId) {
        ResourceCache resources = ResourceCache.getInstance(c);
        String sImagePath = resources.getImageUrl(templateId, moduleId, 100);
        if (sImagePath == null || sImagePath.length() < 3) {
            ModuleItem parent = loadParentModule(c, templateId, moduleId);
            if (parent != null) {
                if (parent.getTemplateId() == 0) {
                    sImagePath = resources.getImageUrl(3, 1, 100);
                } else {
                    // Recursion depth grows by one per ancestor without an image and stops at a
                    // parent with template 0 or a module whose row is missing.
                    sImagePath = resolveModuleName(c, parent.getTemplateId(), parent.getModuleId());
                }
            } else {
                sImagePath = resources.getImageUrl(3, 1, 100);
            }
        }

        return sImagePath;
    }

    /**
     * Returns the module_id of every res_module row with the given template as Integers, in no set
     * order.
     */
    public static ArrayList loadModuleIds(Context c, int tid) {
        String query = String.format(Locale.ENGLISH, "SELECT module_id FROM res_module WHERE template_id = %d", tid);
        ArrayList ids = new ArrayList();
        SQLiteDatabase database = null;
        try {
            database = AppUtils.getDatabase(c);
            Cursor resModule = database.rawQuery(query, null);
            if (resModule != null && resModule.moveToFirst()) {
                do {
                    ids.add(resModule.getInt(0));
                } while (resModule.moveToNext());
            }
            resModule.close();
        } catch (Exception e) {
            Log.i("LOAD", "getModuleIdsForTemplate: " + e.getMessage());
        } finally {
            if (database != null) database.close();
        }
        return ids;
    }

    /**
     * Reads one module's parent_module_id and parent_template_id and returns them as a ModuleItem,
     * or null if the row is missing or the query fails; every parent walk here goes through it.
     */
    public static ModuleItem loadParentModule(Context c, int tid, int mid) {
        ModuleItem mi = null;
        String query = String.format(Locale.ENGLISH, "SELECT parent_module_id, parent_template_id FROM res_module WHERE template_id = %d AND module_id = %d", tid, mid);
        SQLiteDatabase database = null;
        try {
            database = AppUtils.getDatabase(c);
            Cursor resModule = database.rawQuery(query, null);
            if (resModule != null && resModule.moveToFirst()) {
                // A top-level row still yields a ModuleItem, holding whatever parent_template_id
                // contains; callers compare that template with 0 to detect the root.
                mi = new ModuleItem(resModule.getInt(0), resModule.getInt(1));
            }
            if (resModule != null) resModule.close();
        } catch (Exception e) {
            mi = null;
        } finally {
            if (database != null) database.close();
        }

        return mi;
    }

    /**
     * ModuleItem form of loadParentModule; in must not be null.
     */
    public static ModuleItem loadParentOf(Context c, ModuleItem in) {
        return loadParentModule(c, in.getTemplateId(), in.getModuleId());
    }

    /**
     * Recursively climbs from mli until a parent has targetTID, has template id 0, or cannot be
     * loaded, returning that parent or null. Unlike findAncestorWithinSteps it has no step limit,
     * and reaching template 0 returns that node rather than null, so callers must check the
     * template of the result.
     */
    public static ModuleItem findAncestorOfTemplate(Context c, ModuleItem mli, int targetTID) {
        ModuleItem parent = loadParentOf(c, mli);
        // The climb ends only at targetTID, template 0 or a missing row; no set of visited modules
        // is kept, so the parent chain must lead to one of these.
        if (parent != null && parent.getTemplateId() != targetTID && parent.getTemplateId() != 0) {
            return findAncestorOfTemplate(c, parent, targetTID);
        }
        return parent;
    }

    /**
     * Same query as getSortOrder but from separate ids; 0 on a missing row or error.
     */
    public static int readSortOrder(Context c, int tid, int mid) {
        int result;
        String query = String.format(Locale.ENGLISH, "SELECT sort_order FROM res_module WHERE template_id = %d AND module_id = %d", tid, mid);
        SQLiteDatabase database = null;
        try {
            database = AppUtils.getDatabase(c);
            Cursor resModule = database.rawQuery(query, null);
            if (resModule == null || !resModule.moveToFirst()) {
                result = 0;
            } else {
                result = resModule.getInt(0);
            }
            if (resModule != null) resModule.close();
        } catch (Exception e) {
            Log.i("LOAD", "Ex2: " + e.getMessage());
            result = 0;
        } finally {
            if (database != null) database.close();
        }
        return result;
    }

    /**
     * Tests whether the module row exists and has every bit of flagValue set, letting the WHERE
     * clause do the masking and checking for any returned row. For flagValue 6, flags 7 passes
     * since 7 & 6 = 6, while flags 4 fails since 4 & 6 = 4. A flagValue of 0 matches any existing
     * row.
     */
    public static boolean hasFlagSet(Context c, Identifiable mli, int flagValue) {
        String query = String.format(Locale.ENGLISH, "SELECT module_id FROM res_module WHERE template_id = %d AND module_id = %d AND (flags & %d = %d)", mli.getTemplateId(), mli.getModuleId(), flagValue, flagValue);
        SQLiteDatabase database = null;
        boolean result = false;
        try {
            database = AppUtils.getDatabase(c);
            Cursor resModule = database.rawQuery(query, null);
            if (resModule != null && resModule.moveToFirst()) {
                result = true;
            } else {
                result = false;
            }
            if (resModule != null) resModule.close();
        } catch (Exception e) {
            Log.i("LOAD", "Ex2: " + e.getMessage());
            result = false;
        } finally {
            if (database != null) database.close();
        }
        return result;
    }

    /**
     * Fixed-mask form of hasFlagSet for bit 32 taking ids directly; false if the row is missing,
     * lacks the bit, or the query fails.
     */
    public static boolean hasFlag32(Context c, int tid, int mid) {
        String query = String.format(Locale.ENGLISH, "SELECT module_id FROM res_module WHERE template_id = %d AND module_id = %d AND (flags & %d = %d)", tid, mid, 32, 32);
        SQLiteDatabase database = null;
        boolean result = false;
        try {
            database = AppUtils.getDatabase(c);
            Cursor resModule = database.rawQuery(query, null);
            if (resModule != null && resModule.moveToFirst()) {
                result = true;
            } else {
                result = false;
            }
            if (resModule != null) resModule.close();
        } catch (Exception e) {
            Log.i("LOAD", "Ex2: " + e.getMessage());
            result = false;
        } finally {
            if (database != null) database.close();
        }
        return result;
    }

    /**
     * Same as hasFlag32 with mask 4.
     */
    public static boolean hasFlag4(Context c, int tid, int mid) {
        String query = String.format(Locale.ENGLISH, "SELECT module_id FROM res_module WHERE template_id = %d AND module_id = %d AND (flags & %d = %d)", tid, mid, 4, 4);
        SQLiteDatabase database = null;
        boolean result = false;
        try {
            database = AppUtils.getDatabase(c);
            Cursor resModule = database.rawQuery(query, null);
            if (resModule != null && resModule.moveToFirst()) {
                result = true;
            } else {
                result = false;
            }
            if (resModule != null) resModule.close();
        } catch (Exception e) {
            Log.i("LOAD", "Ex2: " + e.getMessage());
            result = false;
        } finally {
            if (database != null) database.close();
        }
        return result;
    }

    /**
     * Returns the direct children of one parent across all templates that have bit 1 of flags
     * clear, in sort_order; errors return the rows read so far.
     */
    public static ArrayList loadVisibleChildren(Context c, int parentTid, int parentMid) {
        String query = String.format(Locale.ENGLISH, "SELECT module_id, template_id FROM res_module WHERE parent_template_id = %d AND parent_module_id = %d AND (flags & 1 = 0) ORDER BY sort_order", parentTid, parentMid);
        ArrayList results = new ArrayList();
        SQLiteDatabase database = null;
        try {
            database = AppUtils.getDatabase(c);
            Cursor resModule = database.rawQuery(query, null);
            if (resModule != null && resModule.moveToFirst()) {
                do {
                    results.add(new ModuleItem(resModule.getInt(0), resModule.getInt(1)));
                } while (resModule.moveToNext());
            }
            resModule.close();
        } catch (Exception e) {
            Log.i("LOAD", "Ex: " + e.getMessage());
        } finally {
            if (database != null) database.close();
        }
        return results;
    }

    /**
     * Loads the children of template 3 module 1 that have template 4 and bit 1 of flags clear. It
     * keeps those whose resource string 220, passed to ConditionEvaluator with a null third
     * argument, does not give NOTEQUALIF, and wraps each kept item with the cache as a ModulePair.
     */
    public static ArrayList loadEnabledModules(Context c) {
        ResourceCache resources = ResourceCache.getInstance(c);
        ArrayList modules = loadModulesByParentAndTemplate(c, 3, 1, 4);
        ArrayList enabledModules = new ArrayList();
        Iterator it = modules.iterator();
        while (it.hasNext()) {
            ModuleItem mi = (ModuleItem) it.next();
            String sVal = resources.getResourceStringFor(mi, 220);
            // Only NOTEQUALIF excludes a module; every other result keeps it.
            if (ConditionEvaluator.evaluate(c, resources.getResourceStringFor(mi, 220), null) != ConditionResult.NOTEQUALIF) {
                enabledModules.add(new ModulePair(mi, resources));
            }
        }
        return enabledModules;
    }

    /**
     * Returns every module of one template with bit 1 of flags clear, in sort_order; unlike the
     * loaders that return partial lists, this one returns null on error, so callers must check for
     * null.
     */
    public static ArrayList loadNonHiddenModules(Context c, int templateId) {
        String query = String.format(Locale.ENGLISH, "SELECT module_id, template_id FROM res_module WHERE template_id = %d AND (flags & 1 = 0) ORDER BY sort_order", templateId);
        ArrayList resultss = new ArrayList();
        SQLiteDatabase database = null;
        try {
            database = AppUtils.getDatabase(c);
            Cursor resModule = database.rawQuery(query, null);
            if (resModule != null && resModule.moveToFirst()) {
                do {
                    resultss.add(new ModuleItem(resModule.getInt(0), resModule.getInt(1)));
                } while (resModule.moveToNext());
            }
            resModule.close();
        } catch (Exception e) {
            Log.i("LOAD", "Ex2: " + e.getMessage());
            resultss = null;
        } finally {
            if (database != null) database.close();
        }
        return resultss;
    }

    /**
     * Like loadModulesByParentAndTemplate but matching any module under the given parent template;
     * null on error.
     */
    public static ArrayList loadModulesUnderParentTemplate(Context c, int parentTid, int templateId) {
        String sql = String.format(Locale.ENGLISH, "SELECT module_id, template_id FROM res_module WHERE parent_template_id = %d AND template_id = %d AND (flags & 1 = 0) ORDER BY sort_order", parentTid, templateId);
        ArrayList results = new ArrayList();
        SQLiteDatabase database = null;
        try {
            database = AppUtils.getDatabase(c);
            Cursor cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    results.add(new ModuleItem(cursor.getInt(0), cursor.getInt(1)));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            Log.i("LOAD", "Ex2: " + e.getMessage());
            results = null;
        } finally {
            if (database != null) database.close();
        }
        return results;
    }

    /**
     * Returns modules of templateId directly under one parent with bit 1 of flags clear, in
     * sort_order, or null if the query fails; loadEnabledModules builds on it.
     */
    public static ArrayList loadModulesByParentAndTemplate(Context c, int parentTid, int parentMid, int templateId) {
        String sql = String.format(Locale.ENGLISH, "SELECT module_id, template_id FROM res_module WHERE parent_template_id = %d AND parent_module_id = %d AND template_id = %d AND (flags & 1 = 0) ORDER BY sort_order", parentTid, parentMid, templateId);
        ArrayList results = new ArrayList();
        SQLiteDatabase database = null;
        try {
            database = AppUtils.getDatabase(c);
            Cursor cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    results.add(new ModuleItem(cursor.getInt(0), cursor.getInt(1)));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            Log.i("LOAD", "Ex2: " + e.getMessage());
            results = null;
        } finally {
            if (database != null) database.close();
        }
        return results;
    }

    /**
     * Returns modules of templateId under one parent, with bit 1 of flags clear, that hold a
     * multilink to child template 5 module targetMid. The subquery collects the parent ids of such
     * links, and the outer query keeps those that are also children of the given parent.
     */
    public static ArrayList loadLinkedModules(Context c, int templateId, int parentTid, int parentMid, int targetMid) {
        String query = String.format(Locale.ENGLISH, "SELECT module_id FROM res_module WHERE template_id = %d AND parent_template_id = %d AND parent_module_id = %d AND (flags & 1 = 0) AND module_id IN (SELECT parent_module_id FROM res_multilink WHERE parent_template_id = %d AND child_template_id = 5 AND child_module_id = %d) ORDER BY sort_order", templateId, parentTid, parentMid, templateId, targetMid);
        ArrayList results = new ArrayList();
        SQLiteDatabase database = null;
        try {
            database = AppUtils.getDatabase(c);
            Cursor resModule = database.rawQuery(query, null);
            if (resModule != null && resModule.moveToFirst()) {
                do {
                    results.add(new ModuleItem(resModule.getInt(0), templateId));
                } while (resModule.moveToNext());
            }
            resModule.close();
        } catch (Exception e) {
            // errors are ignored; whatever was read so far is returned
        } finally {
            if (database != null) database.close();
        }
        return results;
    }

    /**
     * Same filter as loadLinkedModules, but with a set of template 5 child ids taken from the
     * rootId of each ModuleNode in multiLinkList, so a module matches if it links to any of them.
     */
    public static ArrayList loadModulesByChildIds(Context c, int templateId, int parentTid, int parentMid, ArrayList multiLinkList) {
        ArrayList results = new ArrayList();
        String ids = "";
        Iterator it = multiLinkList.iterator();
        while (it.hasNext()) {
            // Every element must be a ModuleNode or the cast throws before any query runs. For
            // rootIds 7 and 12 the loop builds "7,12," and the trim below leaves "7,12".
            ids = ids + String.valueOf(((ModuleNode) it.next()).rootId) + ",";
        }
        // Removes the single trailing comma; an empty list leaves ids empty, so the IN list in the
        // query has no values.
        if (ids.endsWith(",")) {
            ids = ids.substring(0, ids.length() - 1);
        }
        // ids goes in through %s and holds only the integer text built above.
        String query = String.format(Locale.ENGLISH, "SELECT module_id FROM res_module WHERE template_id = %d AND parent_template_id = %d AND parent_module_id = %d AND (flags & 1 = 0) AND module_id IN (SELECT parent_module_id FROM res_multilink WHERE parent_template_id = %d AND child_template_id = 5 AND child_module_id IN(%s)) ORDER BY sort_order", templateId, parentTid, parentMid, templateId, ids);
        SQLiteDatabase database = null;
        try {
            database = AppUtils.getDatabase(c);
            Cursor resModule = database.rawQuery(query, null);
            if (resModule != null && resModule.moveToFirst()) {
                do {
                    results.add(new ModuleItem(resModule.getInt(0), templateId));
                } while (resModule.moveToNext());
            }
            resModule.close();
        } catch (Exception e) {
            // errors are ignored; whatever was read so far is returned
        } finally {
            if (database != null) database.close();
        }
        return results;
    }

    /**
     * Returns modules of one template whose flags contain every bit of flag, in sort_order; unlike
     * the other listers it does not exclude bit 1, and it returns null on error.
     */
    public static ArrayList loadFlaggedModules(Context c, int templateId, int flag) {
        String query = String.format(Locale.ENGLISH, "SELECT module_id, template_id FROM res_module WHERE template_id = %d AND (flags & %d = %d) ORDER BY sort_order", templateId, flag, flag);
        ArrayList results = new ArrayList();
        SQLiteDatabase database = null;
        try {
            database = AppUtils.getDatabase(c);
            Cursor resModule = database.rawQuery(query, null);
            if (resModule != null && resModule.moveToFirst()) {
                do {
                    results.add(new ModuleItem(resModule.getInt(0), resModule.getInt(1)));
                } while (resModule.moveToNext());
            }
            resModule.close();
        } catch (Exception e) {
            Log.i("LOAD", "Ex2: " + e.getMessage());
            results = null;
        } finally {
            if (database != null) database.close();
        }
        return results;
    }

    /**
     * Runs caller-supplied SQL and maps each row's first two integer columns to a ModuleItem, so
     * the query must select a module id and then a template id in that order; null on error.
     */
    public static ArrayList runModuleQuery(Context c, String query) {
        ArrayList ret = new ArrayList();
        SQLiteDatabase database = null;
        try {
            database = AppUtils.getDatabase(c);
            Cursor res = database.rawQuery(query, null);
            if (res != null && res.moveToFirst()) {
                do {
                    ret.add(new ModuleItem(res.getInt(0), res.getInt(1)));
                } while (res.moveToNext());
            }
            res.close();
        } catch (Exception res) {
            Log.i("LOAD", "Ex2: " + res.getMessage());
            ret = null;
        } finally {
            if (database != null) database.close();
        }
        return ret;
    }
}
