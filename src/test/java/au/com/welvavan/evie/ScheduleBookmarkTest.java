/*
 * Covers session bookmarks on the programme: storing them, filtering by them, adding a session to
 * the calendar, and a session whose part is bookmarked. Each test starts from a new user on the
 * main screen and taps through "Programme". The tests check results in BookmarkStore or in
 * Robolectric's shadows of the content resolver and permission requests, not only on screen.
 */
package au.com.welvavan.evie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.provider.CalendarContract;
import android.view.View;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowContentResolver.InsertStatement;
import org.robolectric.shadows.ShadowDialog;

import app.module.ModuleItem;
import sync.BookmarkStore;
import uk.co.zalravan.ibtm.R;

@RunWith(RobolectricTestRunner.class)
public class ScheduleBookmarkTest {

    /** The stand-in server, pointed at before the app reads its hosts. */
    private static final String BASE = StartApp.BASE;

    @Test
    public void aBookmarkedSessionIsStoredAndIsAllTheBookmarkFilterShows() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        View screen = main.getWindow().getDecorView();
        assertTrue(JobSteps.tap(screen, "Programme"));
        assertTrue(JobSteps.tap(screen, "Opening keynote"));
        // The session's bookmark row (label 12).
        assertTrue(JobSteps.tap(screen, "Bookmark"));
        // BookmarkStore is asked directly, so the tap must have stored the keynote's item and left
        // the other session untouched.
        assertTrue(BookmarkStore.isBookmarked(main, new ModuleItem(101, 22)));
        assertFalse(BookmarkStore.isBookmarked(main, new ModuleItem(102, 22)));

        // One back returns from the session page to the programme list, where the filter controls
        // are.
        JobSteps.back(main);
        assertTrue(JobSteps.tap(screen, "Filters"));
        assertTrue(JobSteps.tap(screen, "Bookmark"));
        // The filter takes effect only on "Search", so the list read next is the filtered one.
        assertTrue(JobSteps.tap(screen, "Search"));

        // Each assert prints the whole list on failure, which shows what the filter let through.
        List<String> texts = StartApp.visibleTexts(screen);
        assertTrue(texts.toString(), texts.contains("Opening keynote"));
        assertFalse(texts.toString(), texts.contains("Building with data"));
        assertFalse(texts.toString(), texts.contains("Closing panel"));
    }

    @Test
    public void aCellAddedToTheCalendarOnceThePermissionIsGrantedIsThatSession() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        View screen = main.getWindow().getDecorView();
        assertTrue(JobSteps.tap(screen, "Programme"));
        // The first cell's bookmark (the opening keynote) offers to add it to the calendar.
        screen.findViewById(R.id.session_cell_bookmark_view).performClick();
        // A 500 ms pump of the main looper gives the calendar prompt time to open.
        StartApp.waitFor(() -> false, 500);
        // The "yes" label is read from resources, so the tap matches whatever text the app's
        // resources give it.
        assertTrue(JobSteps.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.yes)));
        // The calendar permission is asked; the user grants it.
        PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        // Granting alone does not call the activity back, so the callback is invoked by hand with
        // a GRANTED result for the recorded request.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        List<InsertStatement> added = shadowOf(main.getContentResolver()).getInsertStatements();
        // Only the last insert is checked, so inserts made earlier in the run do not affect the
        // result.
        assertEquals("Opening keynote", added.get(added.size() - 1).getContentValues().getAsString(CalendarContract.Events.TITLE));
    }

    @Test
    public void aSessionWithABookmarkedPartKeepsItsOwnBookmarkButton() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        View screen = main.getWindow().getDecorView();
        // A part of the opening keynote (template 24) is bookmarked, the keynote itself is not.
        BookmarkStore.setBookmarked(main, 24, 1, true);
        assertTrue(JobSteps.tap(screen, "Programme"));
        // performClick returns true only when a click listener ran, so this fails if the keynote's
        // cell has no bookmark action of its own.
        assertTrue(screen.findViewById(R.id.session_cell_bookmark_view).performClick());
    }
}
