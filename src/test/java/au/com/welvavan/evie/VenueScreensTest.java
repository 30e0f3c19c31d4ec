/*
 * Drives the app under Robolectric from a fresh sign-in with the event code and checks the venue
 * screens: the hall and room maps, the floor-plan page, the leaderboard and social media. Each
 * test finds controls by their visible text through JobSteps.tap, and uses JobSteps.later to wait
 * for work that lands after a tap. Results are read from the WebView shadows as the last loaded
 * URL or the last evaluated script. In the floor-plan test the test plays the page's part by
 * handing "callback:" URLs to the WebView client, as the page's script would. So the order of
 * messages there matters: initComplete comes first, and each later message relies on what the
 * earlier ones set up.
 */
package au.com.welvavan.evie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import java.io.File;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.jaredrummler.materialspinner.MaterialSpinner;

import au.com.welvavan.evie.Core.Page.CorePageFloorplan;
import uk.co.zalravan.ibtm.R;

@RunWith(RobolectricTestRunner.class)
public class VenueScreensTest {

    /** The stand-in server, pointed at before the app reads its hosts. */
    private static final String BASE = StartApp.BASE;

    @Test
    public void theHallMapAndASessionsRoomShowTheMapWithTheRoomsMarker() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        View screen = main.getWindow().getDecorView();
        assertTrue(JobSteps.tap(screen, "Hall map"));
        WebView map = screen.findViewById(R.id.map_holder);
        // The map image reaches the page as a javascript: URL, so the wait reads the shadow's last
        // loaded URL rather than a view; String.valueOf turns a not-yet-loaded null into "null"
        // instead of throwing inside the wait.
        assertTrue(JobSteps.later(() -> String.valueOf(shadowOf(map).getLastLoadedUrl()).startsWith("javascript:addImage")));

        // Going back returns to the main menu so that the Programme entry can be tapped; screen is
        // still the main window's decor view.
        JobSteps.back(main);
        assertTrue(JobSteps.tap(screen, "Programme"));
        assertTrue(JobSteps.tap(screen, "Opening keynote"));
        assertTrue(JobSteps.tap(screen, "Location"));
        // Looked up again after the Location screen opens, so the check reads whichever map holder
        // the window now holds.
        WebView room = screen.findViewById(R.id.map_holder);
        // An exact match on the whole script also catches a change in the quoting or order of the
        // two values the app writes for the session's room.
        assertTrue(JobSteps.later(() -> "javascript:setDot('12','30');".equals(shadowOf(room).getLastLoadedUrl())));
        assertTrue(StartApp.visibleTexts(screen).contains("Main hall"));
    }

    @Test
    public void theVenueMapPutsTheChosenPlaceOnThePlanAndShowsTheRoute() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        assertTrue(JobSteps.tap(main.getWindow().getDecorView(), "Venue map"));
        // The Venue map entry only starts another activity, and Robolectric does not launch it, so
        // the test takes the intent and builds CorePageFloorplan itself; setup() runs it through
        // create, start and resume.
        Intent intent = shadowOf(main).getNextStartedActivity();
        CorePageFloorplan plan = Robolectric.buildActivity(CorePageFloorplan.class, intent).setup().get();
        View screen = plan.getWindow().getDecorView();
        WebView web = screen.findViewById(R.id.webview);
        assertTrue(JobSteps.later(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("/index.html?")));

        // The page's part: it offers the functions the app calls and reports that it is ready.
        String page = new String(Files.readAllBytes(new File(new URI(shadowOf(web).getLastLoadedUrl().replaceAll("\\?.*", ""))).toPath()), "UTF-8");
        // page is the HTML of the file the WebView loaded, read after cutting the query string off
        // the file URI; each name must appear as a plain function declaration, so a function
        // defined another way fails this check.
        for (String function : new String[] {"setFloor(", "setCurrentLocation(", "setDestination(", "getStepsForDirection("})
            assertTrue(function, page.contains("function " + function));
        // A true return means the client handled the callback: URL itself instead of navigating;
        // initComplete is what lets the plan swap its loading view for the web view.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback("{\"type\":\"initComplete\"}")));
        assertTrue(JobSteps.later(() -> web.getVisibility() == View.VISIBLE && screen.findViewById(R.id.loading).getVisibility() == View.GONE));
        // Beacons are on (710/1 string 5): the current-position control shows, and the page
        // starts and stops the tracking; a tapped place shows its banner, and the floor it
        // changes to is the one the floor list shows.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.current_position_layout).getVisibility());
        // Each message the app handles must also be sent somewhere in the page, or that path of
        // the app would never run.
        for (String message : new String[] {"startBeaconTracking", "stopBeaconTracking", "showBanner", "closeBanners", "floorChanged"})
            assertTrue(message, page.contains(message));
        // The location question left open and asked again is answered with no results.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback("{\"type\":\"startBeaconTracking\"}")));
        // Asking for tracking without the location permission makes the plan request it with code
        // 4; answering with empty arrays is the case of a dismissed request.
        assertEquals(4, shadowOf(plan).getLastRequestedPermission().requestCode);
        plan.onRequestPermissionsResult(4, new String[0], new int[0]);
        shadowOf(plan.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback("{\"type\":\"startBeaconTracking\"}")));
        // The banner is chosen by the templateId and moduleId in the message; the place's name
        // showing proves the right record was looked up.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback("{\"type\":\"showBanner\",\"templateId\":713,\"moduleId\":1}")));
        assertTrue(JobSteps.later(() -> screen.findViewById(R.id.banner).getVisibility() == View.VISIBLE && JobSteps.viewWithText(screen, "Main hall") != null));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback("{\"type\":\"closeBanners\"}"));
        // Closing the banners brings the footer back in its place.
        assertTrue(JobSteps.later(() -> screen.findViewById(R.id.footer).getVisibility() == View.VISIBLE));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback("{\"type\":\"floorChanged\",\"moduleId\":2}"));
        // In this data, the floor with module id 2 sits at zero-based index 1 of the floor
        // dropdown.
        assertTrue(JobSteps.later(() -> ((MaterialSpinner) screen.findViewById(R.id.floor_dropdown)).getSelectedIndex() == 1));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback("{\"type\":\"stopBeaconTracking\"}"));

        assertTrue(JobSteps.tap(screen, "Search"));
        assertTrue(JobSteps.tap(screen, "Room A"));
        // Choosing a search result calls the page through evaluateJavascript, not loadUrl, which
        // is why the evaluated script is read here.
        assertEquals("setDestination(260, 60);", shadowOf(web).getLastEvaluatedJavascript());
        assertTrue(JobSteps.tap(screen, "Directions"));
        assertEquals("getStepsForDirection();", shadowOf(web).getLastEvaluatedJavascript());
        // The steps come back as a JSON array of objects with a text field; the first step showing
        // is enough to prove the list was built.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                callback("{\"type\":\"receiveSteps\",\"steps\":[{\"text\":\"Walk to Main hall\"},{\"text\":\"Walk to Room A\"}]}"));
        assertTrue(JobSteps.later(() -> JobSteps.viewWithText(screen, "Walk to Main hall") != null));
    }

    @Test
    public void theLeaderboardListsTheProfilesWithPoints() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        View screen = main.getWindow().getDecorView();
        assertTrue(JobSteps.tap(screen, "Leaderboard"));
        // The wait ends once the leaderboard has loaded; the checks below then run on one snapshot
        // of the visible texts.
        assertTrue(JobSteps.later(() -> StartApp.visibleTexts(screen).contains("Sam Sample")));
        List<String> texts = StartApp.visibleTexts(screen);
        assertTrue(texts.toString(), texts.contains("Alex Demo"));
        // A profile that should not appear on the leaderboard; the list's toString is the failure
        // message.
        assertFalse(texts.toString(), texts.contains("Jo Newcomer"));
    }

    @Test
    public void socialMediaListsTheTweetsOfTheEventsTag() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        View screen = main.getWindow().getDecorView();
        assertTrue(JobSteps.tap(screen, "Social media"));
        // Checked against the joined list because a tweet's row text may hold more than the tweet
        // itself; the second line is a message without the event's tag and must be left out.
        assertTrue(JobSteps.later(() -> StartApp.visibleTexts(screen).toString().contains("Great opening keynote at #DemoEvent")));
        assertFalse(StartApp.visibleTexts(screen).toString().contains("Coffee is served in Room A"));
    }

    @Test
    public void socialMediasNetworkTabsLoadTheirAddresses() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        View screen = main.getWindow().getDecorView();
        assertTrue(JobSteps.tap(screen, "Social media"));
        android.view.ViewGroup tabs = screen.findViewById(R.id.social_media_button_holder);
        String[] addresses = {"https://m.facebook.com/demoevent", "http://www.instagram.com/demoevent",
                "https://www.linkedin.com/company/demoevent", "https://plus.google.com/app/basic/+DemoEvent"};
        // Tags 162 to 165 mark the network tabs in the order of addresses, so id - 162 indexes it;
        // findViewWithTag compares with equals, so the tags must be Integer objects, not strings.
        for (int id = 162; id <= 165; id++) {
            tabs.findViewWithTag(id).performClick();
            // Each tap replaces the content holder's web view, so it is found again on every pass.
            WebView page = JobSteps.webView(screen.findViewById(R.id.social_media_content_holder));
            assertEquals(addresses[id - 162], shadowOf(page).getLastLoadedUrl());
        }
    }

    /** A page's "callback:" message, as its script sends it. */
    private static String callback(String json) throws Exception {
        // URLEncoder writes a space as +, which a URL decoder leaves as +; replacing it with %20
        // makes "Walk to Main hall" arrive as Walk%20to%20Main%20hall, while a literal + was
        // already sent as %2B.
        return "callback:" + URLEncoder.encode(json, "UTF-8").replace("+", "%20");
    }
}
