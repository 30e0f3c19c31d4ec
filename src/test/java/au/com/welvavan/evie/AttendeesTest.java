/*
 * End-to-end tests of the attendee screens against the local server at StartApp.BASE, which is
 * seeded with the ALEX and SAM profiles. Each test starts the app as a new user through StartApp,
 * taps views found by their text through JobSteps, logs in through the web popup with an attendee
 * code, and waits for fragments or texts to appear. Web pages are checked in two halves. The
 * bundle files the app wrote are read for the calls they make, and their callback: links are
 * followed by hand through the web view client, as the page would follow them.
 */
package au.com.welvavan.evie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.SessionRepository;
import sync.SyncManager;
import uk.co.zalravan.ibtm.R;

@RunWith(RobolectricTestRunner.class)
public class AttendeesTest {

    /** The stand-in server, pointed at before the app reads its hosts. */
    private static final String BASE = StartApp.BASE;

    /** Alex Demo's public id in the seed (profiles.json). */
    static final String ALEX = "6f1c2a3e-0000-4000-8000-0000000000b1";
    /** Sam Sample's. */
    static final String SAM = "6f1c2a3e-0000-4000-8000-0000000000b2";

    @Test
    public void savedAttendeesAreListedAndOneOpensAfterLogin() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        // What the profile's bookmark button stores.
        SessionRepository.setAttendeeFavourite(main, ALEX, true);
        // Favourites are no drafts: types 2, 3 and 7 are the pending forms and notes.
        assertEquals(0, new SyncManager(main).countByType(3));
        View screen = main.getWindow().getDecorView();
        assertTrue(JobSteps.tap(screen, "Attendees"));
        // The list loads asynchronously, so waitFor polls for up to 10 seconds. Only the favourite
        // attendee is listed, which is why SAM must be absent.
        assertTrue(StartApp.waitFor(() -> JobSteps.viewWithText(screen, "Alex Demo") != null, 10000));
        assertFalse(StartApp.visibleTexts(screen).contains("Sam Sample"));

        // Opening a profile asks a new user to log in first: the login web page in a popup.
        assertTrue(JobSteps.tap(screen, "Alex Demo"));
        // The code SAM22 logs in as SAM, and the opening of ALEX's profile goes on after the
        // login.
        JobSteps.logIn("SAM22");

        // The login is complete once the visible fragment becomes a ProfileFragment, whose own
        // view must then show ALEX's name.
        assertTrue(StartApp.waitFor(() -> ((MainActivity) main).findVisibleFragment() instanceof app.ui.ProfileFragment, 10000));
        View profile = ((MainActivity) main).findVisibleFragment().getView();
        assertTrue(StartApp.waitFor(() -> StartApp.visibleTexts(profile).contains("Alex Demo"), 10000));
    }


    /** Sam logged in, on Alex's profile. */
    private static View openAlexAsSam(Activity main) throws Exception {
        // Marking ALEX as a favourite is what puts that attendee on the list tapped next.
        SessionRepository.setAttendeeFavourite(main, ALEX, true);
        View screen = main.getWindow().getDecorView();
        assertTrue(JobSteps.tap(screen, "Attendees"));
        assertTrue(StartApp.waitFor(() -> JobSteps.viewWithText(screen, "Alex Demo") != null, 10000));
        assertTrue(JobSteps.tap(screen, "Alex Demo"));
        JobSteps.logIn("SAM22");
        // The Profile Activity row only appears on the loaded profile, so its presence marks the
        // end of login and loading.
        assertTrue(StartApp.waitFor(() -> JobSteps.viewWithText(screen, "Profile Activity") != null, 10000));
        return screen;
    }


    @Test
    public void profileActivityOpensTheCommentsPageForThatAttendee() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        View screen = openAlexAsSam(main);
        assertTrue(JobSteps.tap(screen, "Profile Activity"));
        // The fragment is switched at once, but the page's view model file is written later, hence
        // the wait below.
        assertTrue(((MainActivity) main).findVisibleFragment() instanceof app.ui.WebPageFragment);
        // The comments bundle sits under the cache directory by project id, and ViewModel-1.js
        // holds the data the page opens with.
        java.io.File model = new java.io.File(app.core.AppUtils.getCacheDirectory(main),
                app.core.ResourceCache.getInstance(main).projectId + "/bundles/comments/ViewModel-1.js");
        assertTrue(StartApp.waitFor(model::exists, 10000));
        String text = new String(java.nio.file.Files.readAllBytes(model.toPath()), "UTF-8");
        // The view model names ALEX as refProfileId, so the comments page is for the attendee
        // being viewed; the file text doubles as the failure message.
        assertTrue(text, text.contains("\"refProfileId\":\"" + ALEX + "\""));
    }

    @Test
    public void sendMessageOpensTheChatWhosePageNamesThePartner() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        View screen = openAlexAsSam(main);
        assertTrue(JobSteps.tap(screen, "Send message"));
        assertTrue(((MainActivity) main).findVisibleFragment() instanceof app.map.MessagingFragment);
        WebView web = JobSteps.webView(((MainActivity) main).findVisibleFragment().getView());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));   // the page loads 300 ms later
        // After idling, the test polls until the web view has been given a URL.
        assertTrue(StartApp.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null, 5000));
        // The page's part: it defines submit() for the app's send button and sends its details.
        String page = new java.util.Scanner(new java.net.URL(shadowOf(web).getLastLoadedUrl()).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(page, page.contains("function submit()"));
        // The details link is a callback: URL inside an HTML attribute, so its &quot; and &amp;
        // entities are decoded before it is passed on.
        Matcher details = Pattern.compile("id='details'[^>]*href='(callback:[^']*)'").matcher(page);
        assertTrue(page, details.find());
        // Following the link makes the app handle the details message, which fills the chat
        // header.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, details.group(1).replace("&quot;", "\"").replace("&amp;", "&"));
        View chat = ((MainActivity) main).findVisibleFragment().getView();
        // The title and subtitle show the partner's name and organisation, taken from the details.
        assertEquals("Alex Demo", ((android.widget.TextView) chat.findViewById(R.id.web_title)).getText().toString());
        assertEquals("Demo Org", ((android.widget.TextView) chat.findViewById(R.id.web_subtitle)).getText().toString());
    }

    @Test
    public void theLoungeAsksForALoginAndOpensForACompleteProfile() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        View screen = main.getWindow().getDecorView();
        // The lounge needs a login first. The code ALEX1 logs in as ALEX, whose profile is the
        // complete one the test name refers to.
        assertTrue(JobSteps.tap(screen, "Attendee lounge"));
        JobSteps.logIn("ALEX1");
        // The lounge text appears only once the request sent again after login has been answered.
        assertTrue(StartApp.waitFor(() -> StartApp.visibleTexts(screen).contains("Coffee and quiet desks for attendees whose profile is complete."), 10000));
        // The progress shown while the request was sent again is gone with its answer.
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theProfileShowsTheAttendeesPointsPlaceAndAchievements() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        View screen = openAlexAsSam(main);
        // The leaderboard panel is on (235/1 string 3): Alex has 120 points, the most, and two of
        // the three achievements.
        assertTrue(JobSteps.later(() -> StartApp.visibleTexts(screen).containsAll(java.util.Arrays.asList("Leaderboard", "120", "1st", "2/3"))));
    }

    @Test
    public void aMeetingBookedOnTheProfilePageShowsOnTheProfile() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        View screen = openAlexAsSam(main);
        assertTrue(JobSteps.tap(screen, "Book a meeting"));
        WebView web = JobSteps.webView(((MainActivity) main).findVisibleFragment().getView());
        // The page's part: it books with the attendee its query names, then tells the app it is done.
        assertTrue(JobSteps.later(() -> JobSteps.bundleText(main, "profile/ViewModel-1.js").contains("\"refProfileId\":\"" + ALEX + "\"")));
        // The page's script posts to Meeting/Add, which is the endpoint the test calls next on the
        // page's behalf.
        assertTrue(JobSteps.bundleText(main, "profile/index.html").contains("post('Meeting/Add'"));
        // The booking goes straight to the server with the signed-in user's profileKey and ALEX as
        // partner. The time is URL-encoded, and Day%201%2C%2011%3A00 reads Day 1, 11:00, the time
        // the profile shows later.
        String booked = JobSteps.post(BASE + "api/Meeting/Add", "profileId=" + app.core.ResourceCache.getInstance(main).profileKey
                + "&refProfileId=" + ALEX + "&time=Day%201%2C%2011%3A00");
        // A response field of 200 in the reply body means the booking was accepted.
        assertTrue(booked, booked.contains("\"response\":200"));
        // This is the success message the page sends when it is done, and it takes the app back to
        // the profile.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "callback:{\"type\":\"success\"}");
        // Back on Alex's profile, which asks for its details again: the meeting instead of the button.
        assertTrue(JobSteps.later(() -> JobSteps.viewWithText(screen, "Meeting with Alex Demo at Day 1, 11:00") != null));
        // The meeting replaces the button rather than appearing beside it.
        assertTrue(JobSteps.viewWithText(screen, "Book a meeting") == null);
    }

    @Test
    public void theProfilePagesLinksBlockTheAttendeeAndOpenNotesAndTheChat() throws Exception {
        // Alex on Sam's profile page (the meeting test books Sam with Alex).
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        // SAM is made a favourite so that attendee is listed, and this time ALEX1 is the code that
        // logs in.
        SessionRepository.setAttendeeFavourite(main, SAM, true);
        View screen = main.getWindow().getDecorView();
        assertTrue(JobSteps.tap(screen, "Attendees"));
        assertTrue(StartApp.waitFor(() -> JobSteps.viewWithText(screen, "Sam Sample") != null, 10000));
        assertTrue(JobSteps.tap(screen, "Sam Sample"));
        JobSteps.logIn("ALEX1");
        // later keeps checking until the profile has loaded after the login.
        assertTrue(JobSteps.later(() -> JobSteps.viewWithText(screen, "Book a meeting") != null));
        assertTrue(JobSteps.tap(screen, "Book a meeting"));
        WebView web = JobSteps.webView(((MainActivity) main).findVisibleFragment().getView());
        // The page's part: a link for each message the app handles on a profile.
        assertTrue(JobSteps.later(() -> JobSteps.bundleText(main, "profile/index.html").contains("type: 'unblockProfile'")));
        for (String type : new String[] {"messagethread", "callnumber", "viewimage", "profileNotes", "pluginNotes", "pageNotes", "blockProfile"})
            assertTrue(type, JobSteps.bundleText(main, "profile/index.html").contains("type: '" + type + "'"));
        // The block message carries the profile id and the name of the page function the app calls
        // back with the result.
        link(web, "{\"type\":\"blockProfile\",\"publicProfileId\":\"" + SAM + "\",\"callbackFunction\":\"blocked\"}");
        assertTrue(JobSteps.later(() -> new sync.DuplicateFilter().isBlocked(main, SAM)));
        // The callback receives the new blocked state, so blocking yields blocked(true).
        assertEquals("blocked(true);", shadowOf(web).getLastEvaluatedJavascript());
        link(web, "{\"type\":\"unblockProfile\",\"publicProfileId\":\"" + SAM + "\",\"callbackFunction\":\"blocked\"}");
        assertTrue(JobSteps.later(() -> !new sync.DuplicateFilter().isBlocked(main, SAM)));
        link(web, "{\"type\":\"viewimage\",\"url\":\"" + BASE + "assets/sam.png\"}");
        // viewimage starts a new activity and passes the image address as the imageUrl extra.
        assertTrue(JobSteps.later(() -> shadowOf(main).peekNextStartedActivity() != null));
        assertEquals(BASE + "assets/sam.png", shadowOf(main).getNextStartedActivity().getStringExtra("imageUrl"));
        link(web, "{\"type\":\"profileNotes\",\"publicId\":\"" + SAM + "\",\"title\":\"Sam Sample\"}");
        assertTrue(JobSteps.later(() -> ((MainActivity) main).findVisibleFragment() instanceof app.map.NoteFragment));
        // After back, the web view is looked up again instead of reusing web.
        JobSteps.back(main);
        WebView page = JobSteps.webView(((MainActivity) main).findVisibleFragment().getView());
        // messagethread uses the lower-case key publicprofileid, unlike the publicProfileId key of
        // blockProfile.
        link(page, "{\"type\":\"messagethread\",\"publicprofileid\":\"" + SAM + "\"}");
        assertTrue(JobSteps.later(() -> ((MainActivity) main).findVisibleFragment() instanceof app.map.MessagingFragment));
    }

    /** The page's link with the message, followed as the web view would. */
    private static void link(WebView web, String message) throws Exception {
        // URLEncoder writes spaces as +, so they are swapped for %20, the form spaces take in a
        // URL.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "callback:" + java.net.URLEncoder.encode(message, "UTF-8").replace("+", "%20"));
    }
}
