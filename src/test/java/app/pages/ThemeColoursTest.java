/*
 * Checks that ResourceCache reads theme colours from the strings of module 3/1 and returns the
 * caller's default when a colour is absent. The test writes colour strings straight into
 * res_string and resets the cache before reading and again after the test, so the singleton never
 * serves values cached for another test.
 */
package app.pages;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.ProjectDatabases;
import app.core.ResourceCache;

@RunWith(RobolectricTestRunner.class)
public class ThemeColoursTest {

    @After
    public void dropCache() {
        ResourceCache.reset();
    }

    @Test
    public void themeColoursParseAndMissingOnesKeepTheirDefault() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestProject.install(context);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(ProjectDatabases.getProjectV2Path(context), null, SQLiteDatabase.OPEN_READWRITE);
        // theme module 3/1: header colour with "#", accent as bare hex; 23 (menu icon tint) unset
        colour(db, 8, "#1F3A5F");
        colour(db, 11, "E07A1F");
        db.close();
        ResourceCache.reset();

        ResourceCache cache = ResourceCache.getInstance(context);
        // A value with # and one without both parse to an opaque colour: 1F3A5F becomes
        // 0xFF1F3A5F, with full alpha added.
        assertEquals(0xFF1F3A5F, cache.getColorOrDefault(8, -1));
        assertEquals(0xFFE07A1F, cache.getColorOrDefault(11, -1));
        // Id 23 has no row, so the default of -1 comes back unchanged.
        assertEquals(-1, cache.getColorOrDefault(23, -1));
    }

    /**
     * Every colour is written under template 3, module 1, the module the cache reads theme values
     * from.
     */
    private static void colour(SQLiteDatabase db, int id, String value) {
        ContentValues row = new ContentValues();
        row.put("module_template_id", 3);
        row.put("module_id", 1);
        row.put("string_id", id);
        row.put("string_value", value);
        db.insert("res_string", null, row);
    }
}
