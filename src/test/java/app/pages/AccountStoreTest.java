/*
 * Drives MainActivity under Robolectric over a project database seeded with a few module rows and
 * strings, and checks how the menu and AccountStore open module screens. Setup installs the test
 * project and writes rows to res_module and res_string. It then writes a minimal page layout for
 * templates 40 and 41 into the cache directory and resets ResourceCache so the new rows are read.
 * Each test idles the main looper so that posted fragment work has run before the visible fragment
 * is checked.
 */
package app.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.ProjectDatabases;
import app.core.ResourceCache;
import app.main.ModuleFragment;
import app.module.ModuleItem;
import au.com.welvavan.evie.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class AccountStoreTest {

    private Context context;

    @Before
    public void setUpProject() throws Exception {
        context = RuntimeEnvironment.getApplication();
        TestProject.install(context);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(ProjectDatabases.getProjectV2Path(context), null, SQLiteDatabase.OPEN_READWRITE);
        // a main-menu row (template 4 under 3/1) that targets module 7 of template 40
        module(db, 4, 1, 3, 1);
        // String 1 is the text the tap test searches for. Strings 131 and 132 hold the target
        // template and module ids, written as text.
        string(db, 4, 1, 1, "Welcome");
        string(db, 4, 1, 131, "40");
        string(db, 4, 1, 132, "7");
        // The target module 40/7 and the redirect target 41/3 have no parent; the string 1 of each
        // is the text checked on the opened page.
        module(db, 40, 7, 0, 0);
        string(db, 40, 7, 1, "Getting there");
        module(db, 41, 3, 0, 0);
        string(db, 41, 3, 1, "Travel page");
        db.close();
        template(40);
        template(41);
        // The reset comes after the database is closed, so resources cached from the install step
        // do not hide the inserted rows.
        ResourceCache.reset();
    }

    /**
     * Inserts one res_module row, where t/m is the module and pt/pm its parent; the sort order is
     * always 1 and the flags always 0.
     */
    private static void module(SQLiteDatabase db, int t, int m, int pt, int pm) {
        ContentValues row = new ContentValues();
        row.put("template_id", t);
        row.put("module_id", m);
        row.put("parent_template_id", pt);
        row.put("parent_module_id", pm);
        row.put("sort_order", 1);
        row.put("flags", 0);
        db.insert("res_module", null, row);
    }

    /**
     * Inserts one string keyed by template, module and string id; the value is stored as text even
     * when it holds a number.
     */
    private static void string(SQLiteDatabase db, int t, int m, int id, String value) {
        ContentValues row = new ContentValues();
        row.put("module_template_id", t);
        row.put("module_id", m);
        row.put("string_id", id);
        row.put("string_value", value);
        db.insert("res_string", null, row);
    }

    /** A plain content page: no header image, no banner, no elements. */
    private void template(int templateId) throws Exception {
        // The file is named templateId.elf in the cache directory, which is where the opened page
        // finds its layout in these tests.
        FileWriter out = new FileWriter(new File(context.getCacheDir(), templateId + ".elf"));
        out.write("{\"templateId\":" + templateId + ",\"parentTemplateId\":0,\"childTemplateId\":0,\"pageType\":0,"
                + "\"pageStyle\":0,\"headerType\":0,\"hasBanner\":0,\"hasDocuments\":0,\"categoryType\":0,"
                + "\"subheaderElements\":[],\"contentGroups\":[]}");
        out.close();
    }

    /**
     * Searches depth-first for the first TextView whose text equals the given string, and returns
     * null when none matches.
     */
    private static View viewWithText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = viewWithText(group.getChildAt(i), text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    @Test
    public void tapOnAMenuRowOpensItsModule() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling for 500 ms lets the menu build before its rows are searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View row = viewWithText(main.getWindow().getDecorView(), "Welcome");
        // The matching text view may not itself be clickable, so the loop climbs to the first
        // parent with a click listener. If no parent has one, row ends as null and performClick
        // throws.
        while (row != null && !row.hasOnClickListeners())
            row = (View) row.getParent();
        row.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        Fragment shown = main.findVisibleFragment();
        // The module row's target, 40/7, opens as a ScheduleFragment that carries both ids.
        assertEquals("app.ui.ScheduleFragment", shown.getClass().getName());
        assertEquals(40, ((ModuleFragment) shown).getTemplateId());
        assertEquals(7, ((ModuleFragment) shown).getModuleId());
        assertNotNull(viewWithText(shown.getView(), "Getting there"));
    }

    @Test
    public void redirectedModuleOpensItsTargetInstead() throws Exception {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(ProjectDatabases.getProjectV2Path(context), null, SQLiteDatabase.OPEN_READWRITE);
        // String 11 of module 1/1 maps one template,module pair to another: here 40,7 is sent to
        // 41,3.
        string(db, 1, 1, 11, "40,7,41,3");
        db.close();
        // Without this reset, the activity would read resources cached before this string was
        // inserted.
        ResourceCache.reset();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // A request for 40/7 must land on 41/3 because of the redirect string.
        AccountStore.openModule(main, main, 40, 7, null, new ModuleItem(0, 0), 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        ModuleFragment screen = (ModuleFragment) main.findVisibleFragment();
        assertEquals(41, screen.getTemplateId());
        assertEquals(3, screen.getModuleId());
        assertNotNull(viewWithText(screen.getView(), "Travel page"));
    }

    @Test
    public void backLeavesTheModuleForTheMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountStore.openModule(main, main, 40, 7, null, new ModuleItem(0, 0), 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(40, ((ModuleFragment) main.findVisibleFragment()).getTemplateId());

        // Back pops the module screen. The menu fragment, found by its tag, becomes visible again,
        // and the activity stays open.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertTrue(main.getSupportFragmentManager().findFragmentByTag("MenuFragment").isVisible());
        assertTrue(!main.isFinishing());
    }
}
