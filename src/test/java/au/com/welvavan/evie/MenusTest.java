/*
 * Starts the app with each home-menu style that the server's setting 3,1,24 can pick. Each test
 * checks which menu fragment becomes the root and that it opens the programme; a last test checks
 * the photo gallery and its full-screen picture. startWithMenu changes the server's setting and
 * keeps the old value, and the @After method writes that value back, so each test leaves the
 * setting as it found it. The gallery test polls with helpers that move the main looper's clock on
 * and search the view tree for the first shown grid and the first image.
 */
package au.com.welvavan.evie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import java.time.Duration;
import java.util.ArrayList;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.menu.PagedMenuFragment;
import app.menu.WeatherMenuFragment;
import app.menu2.MainScreen;
import app.renlefen.RenleFenFragment;
import au.com.welvavan.evie.SharedUI.FullImageActivity;
import server.StubServer;

/** The home menus the event's menu style (3,1,24) chooses, and the comment gallery. */
@RunWith(RobolectricTestRunner.class)
public class MenusTest {

    /** The stand-in server, pointed at before the app reads its hosts. */
    private static final String BASE = StartApp.BASE;

    /**
     * The value setSeedString returned before the change. It stays null when a test leaves the
     * style alone, and then nothing is restored.
     */
    private String seedStyle;

    @After
    public void restoreTheMenuStyle() {
        if (seedStyle != null)
            StubServer.setSeedString(3, 1, 24, seedStyle);
    }

    /** Starts as a new user of the event with the given menu style and checks the root. */
    private Activity startWithMenu(String style, Class<?> menu) throws Exception {
        // Set before the start, so the new session reads the chosen style.
        seedStyle = StubServer.setSeedString(3, 1, 24, style);
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        // The menu is found by its fragment tag and its exact class is compared, so a subclass
        // would not pass.
        Object root = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("MenuFragment");
        assertEquals(menu, root.getClass());
        return main;
    }

    /** The rows show; a tap on the Programme row opens the schedule. */
    private static void opensTheProgramme(View screen) throws Exception {
        // Checks that a second menu row is present before the tap, so the menu has been filled.
        assertTrue(JobSteps.viewWithText(screen, "Photo gallery") != null);
        assertTrue(JobSteps.tap(screen, "Programme"));
        assertTrue(StartApp.waitFor(() -> JobSteps.viewWithText(screen, "Opening keynote") != null, 5000));
    }

    @Test
    public void theWeatherMenuShowsTheVenueWeatherAndOpensAModule() throws Exception {
        View screen = startWithMenu("3", WeatherMenuFragment.class).getWindow().getDecorView();
        // The weather caption arrives after the menu shows, so it is awaited for up to ten
        // seconds.
        assertTrue(StartApp.waitFor(() -> JobSteps.viewWithText(screen, "London 17\u00b0C - broken clouds") != null, 10000));
        opensTheProgramme(screen);
    }

    @Test
    public void theTabletMenuOpensAModule() throws Exception {
        opensTheProgramme(startWithMenu("4", RenleFenFragment.class).getWindow().getDecorView());
    }

    @Test
    public void thePagedMenuOpensAModule() throws Exception {
        View screen = startWithMenu("5", PagedMenuFragment.class).getWindow().getDecorView();
        // the tiles draw their captions: they are found by their description
        ArrayList<View> tiles = new ArrayList<>();
        screen.findViewsWithText(tiles, "Programme", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // Exactly one tile carries that description.
        assertEquals(1, tiles.size());
        tiles.get(0).performClick();
        assertTrue(StartApp.waitFor(() -> JobSteps.viewWithText(screen, "Opening keynote") != null, 5000));
    }

    @Test
    public void theMainScreenOpensAModule() throws Exception {
        opensTheProgramme(startWithMenu("6", MainScreen.class).getWindow().getDecorView());
    }

    @Test
    public void theGalleryShowsTheCommentPicturesAndOpensOneFullScreen() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        View screen = main.getWindow().getDecorView();
        assertTrue(JobSteps.tap(screen, "Photo gallery"));
        GridView[] grid = {null};
        // The grid must hold exactly two children, and each must show a downloaded bitmap. The
        // assignment inside the condition keeps the found grid for the click below.
        assertTrue("no pictures", StartApp.waitFor(() -> (grid[0] = findGrid(screen)) != null && grid[0].getChildCount() == 2
                && shown((ImageView) grid[0].getChildAt(0)) && shown((ImageView) grid[0].getChildAt(1)), 10000));

        // Clicks the second picture, at position 1 with id 1, which must start the full-image
        // activity with that picture's address.
        grid[0].performItemClick(grid[0].getChildAt(1), 1, 1);
        Intent full = shadowOf(main).getNextStartedActivity();
        assertEquals(FullImageActivity.class.getName(), full.getComponent().getClassName());
        assertTrue(full.getStringExtra("imageUrl").endsWith("/comment_media/main_hall.jpg"));
        // The started intent is only recorded, so a FullImageActivity is built from it here to
        // check the picture loads.
        Activity picture = Robolectric.buildActivity(FullImageActivity.class, full).setup().get();
        assertTrue(StartApp.waitFor(() -> shown(findImage(picture.findViewById(android.R.id.content))), 10000));
    }

    /**
     * The picture came from the server (the placeholder is no bitmap). Picasso hands its results
     * over in batches after a delay: the clock moves on.
     */
    private static boolean shown(ImageView image) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        // A null view or a placeholder drawable both give false, so polling goes on.
        return image != null && image.getDrawable() instanceof BitmapDrawable;
    }

    private static GridView findGrid(View view) {
        // Only a grid that is shown counts, so a hidden grid is skipped. The search is depth-first
        // and returns the first match.
        if (view instanceof GridView && view.isShown())
            return (GridView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView found = findGrid(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    private static ImageView findImage(View view) {
        // Unlike findGrid, visibility is not checked: the first image in depth-first order is
        // returned.
        if (view instanceof ImageView)
            return (ImageView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageView found = findImage(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }
}
