package au.com.welvavan.evie;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.module.ModuleItem;
import sync.BookmarkStore;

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
        assertTrue(BookmarkStore.isBookmarked(main, new ModuleItem(101, 22)));
        assertFalse(BookmarkStore.isBookmarked(main, new ModuleItem(102, 22)));

        JobSteps.back(main);
        assertTrue(JobSteps.tap(screen, "Filters"));
        assertTrue(JobSteps.tap(screen, "Bookmark"));
        assertTrue(JobSteps.tap(screen, "Search"));

        List<String> texts = StartApp.visibleTexts(screen);
        assertTrue(texts.toString(), texts.contains("Opening keynote"));
        assertFalse(texts.toString(), texts.contains("Building with data"));
        assertFalse(texts.toString(), texts.contains("Closing panel"));
    }
}
