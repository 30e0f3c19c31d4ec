/*
 * Opens screens from the home menu as a new user and checks what each one shows once its content
 * arrives: list texts, HTML given to web views, started activities and dialogs. Robolectric's web
 * views run no pages, so these tests do the page's part themselves. They fetch a loaded URL over
 * HTTP with get, pick callback links out of the HTML with regular expressions, and hand those
 * links to the web view client. Every test calls open first, which sets main for the later steps
 * that look up fragments and started activities.
 */
package au.com.welvavan.evie;

import static au.com.welvavan.evie.StartApp.visibleTexts;
import static au.com.welvavan.evie.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import app.pages.FullScreenPageActivity;
import uk.co.zalravan.ibtm.R;

/**
 * The seed's feed, news, events and page screens from the home menu (pageTypes 310 to 315, 320
 * to 326 and 329), with what the stand-in serves them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FeedPagesTest {

    /**
     * Set by open; null until a test has called it.
     */
    private MainActivity main;

    /** Starts as a new user and taps the home-menu row; the screen's root. */
    private View open(String row) throws Exception {
        main = (MainActivity) StartApp.startAsNewUser(StartApp.EVENT_CODE);
        View root = main.getWindow().getDecorView();
        assertTrue(row, JobSteps.tap(root, row));
        return root;
    }

    /** Waits until the screen shows every text (lists are set after a delay). */
    private static void shows(View root, String... texts) throws InterruptedException {
        // Asserting on the texts read afterwards puts what was really on screen into the failure
        // message.
        boolean all = JobSteps.later(() -> visibleTexts(root).containsAll(java.util.Arrays.asList(texts)));
        assertTrue(visibleTexts(root).toString(), all);
    }


    /**
     * Returns the whole body at the URL as one string. The \A delimiter matches only at the start
     * of input, so next returns everything, and an empty body gives "". The scanner and its stream
     * are closed on return.
     */
    private static String get(String url) throws Exception {
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8").useDelimiter("\\A")) {
            return in.hasNext() ? in.next() : "";
        }
    }

    @Test
    public void blogListsTheFeedsArticles() throws Exception {
        shows(open("Blog"), "Five talks not to miss", "How we chose the venue");
    }

    @Test
    public void newsShowsTheFeedsHeadlines() throws Exception {
        shows(open("News"), "Registration is open", "Pick up your badge at the desk in the main hall.");
    }

    @Test
    public void eventsShowTheirDates() throws Exception {
        shows(open("Events nearby"), "City data meetup", "Fri Sep 21, 2040 - Tue Sep 25, 2040");
    }

    @Test
    public void weatherShowsEachPlacesForecast() throws Exception {
        shows(open("Weather"), "London", "broken clouds");
    }

    @Test
    public void socialWallShowsTheSearchsPosts() throws Exception {
        shows(open("Social wall"), "Demo Event (@demoevent)", "Great opening keynote at #DemoEvent");
    }

    @Test
    public void attendeeSearchListsTheAttendees() throws Exception {
        shows(open("Find attendees"), "Alex Demo");
    }

    @Test
    public void pageShowsTheServedPage() throws Exception {
        shows(open("Venue info"), "The venue", "Lifts to every floor");
    }

    @Test
    @Config(shadows = FeedPagesTest.LastWebView.class)
    public void scriptScreenShowsWhatTheScriptReturns() throws Exception {
        View root = open("Tip of the day");
        // The page's part: the blank page finishes, the script runs and answers.
        shadowOf(LastWebView.last).getWebViewClient().onPageFinished(LastWebView.last, "about:blank");
        // The script must carry the tip's text and end by calling main(); only the last evaluated
        // script is seen.
        String script = shadowOf(LastWebView.last).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("the coffee is in Room A.") && script.endsWith("main();"));
        // The value comes back JSON-quoted, as evaluateJavascript gives it; the screen is expected
        // to show the text without the quotes.
        shadowOf(LastWebView.last).getLastEvaluatedJavascriptCallback().onReceiveValue("\"Tip: the coffee is in Room A.\"");
        shows(root, "Tip: the coffee is in Room A.");
    }

    /** Keeps the last web view that loaded data, so a test can play its page's part. */
    @Implements(WebView.class)
    public static class LastWebView extends ShadowWebView {
        /**
         * Static, so it outlives a test; it is set only where this shadow is configured, and it
         * holds whichever web view loaded data last.
         */
        static WebView last;

        @RealObject
        WebView real;

        @Implementation
        @Override
        protected void loadDataWithBaseURL(String base, String data, String mime, String encoding, String history) {
            // Calling the parent keeps Robolectric's record of the load, which
            // getLastLoadDataWithBaseURL reads.
            super.loadDataWithBaseURL(base, data, mime, encoding, history);
            // The real web view is kept rather than the shadow, so tests can pass it to shadowOf
            // and to the client's callbacks.
            last = real;
        }
    }

    @Test
    public void contentScreenShowsItsPluginData() throws Exception {
        shows(open("Travel"), "Getting here", "Bus 12 stops at the door");
    }

    @Test
    public void exhibitorOpensItsHtmlPage() throws Exception {
        View root = open("Exhibitors");
        assertTrue(JobSteps.tap(root, "Acme Analytics"));
        WebView web = JobSteps.webView(main.findVisibleFragment().getView());
        // The exhibitor's page is loaded as data rather than by URL, so its HTML is checked as
        // given.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Dashboards for event data."));
    }

    @Test
    public void fullScreenPageLoadsTheGuideAndItsArrowClosesJustThePage() throws Exception {
        open("Floor guide");
        // The page opens in an activity of its own.
        android.content.Intent started = shadowOf(main).getNextStartedActivity();
        assertTrue(String.valueOf(started), started != null && started.getComponent().getClassName().equals(FullScreenPageActivity.class.getName()));
        FullScreenPageActivity page = org.robolectric.Robolectric.buildActivity(FullScreenPageActivity.class, started).setup().get();
        WebView web = JobSteps.webView(page.getWindow().getDecorView());
        // The guide is loaded by URL, so its HTML is fetched to check its content.
        assertTrue(get(shadowOf(web).getLastLoadedUrl()).contains("First floor: Room A"));
        ((View) page.findViewById(R.id.full_screen_back_text).getParent()).performClick();
        assertTrue(page.isFinishing());
        assertTrue(!main.isFinishing());
    }

    @Test
    public void conversationsPageLoadsTheConversationsAfterLogin() throws Exception {
        open("Conversations");
        JobSteps.logIn("SAM22");
        // Runs main-looper work due within the next 300 ms, so the work that follows the login is
        // done before the web view is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        WebView web = JobSteps.webView(main.findVisibleFragment().getView());
        String page = get(shadowOf(web).getLastLoadedUrl());
        assertTrue(page.contains("Alex Demo"));
        // The page's part: a conversation picked opens the chat, whose Confirm runs the page's submit().
        java.util.regex.Matcher pick = java.util.regex.Pattern.compile("href='(callback:[^']*)'[^>]*>Alex Demo").matcher(page);
        assertTrue(page, pick.find());
        // Entities are undone as a browser would, with &quot; first and &amp; last, so
        // "&amp;quot;" becomes "&quot;" and not a quote.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, pick.group(1).replace("&quot;", "\"").replace("&amp;", "&"));
        // The condition is never true, so this only waits 800 ms for the chat screen to open.
        waitFor(() -> false, 800);
        assertTrue(main.findVisibleFragment() instanceof app.map.KioskFragment);
        View chat = main.findVisibleFragment().getView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        WebView chatPage = chat.findViewById(R.id.kiosk_webview);
        assertTrue(get(shadowOf(chatPage).getLastLoadedUrl()).contains("function submit()"));
        chat.findViewById(R.id.kiosk_continue).performClick();
        // Continue must evaluate exactly submit() in the chat page.
        assertTrue("submit()".equals(shadowOf(chatPage).getLastEvaluatedJavascript()));
    }

    @Test
    public void profilePageShowsTheUsersActivityAfterLogin() throws Exception {
        open("My activity");
        JobSteps.logIn("SAM22");
        View root = main.getWindow().getDecorView();
        assertTrue(waitFor(() -> visibleTexts(root).toString().contains("Welcome Sam"), 10000));
        // The progress shown while the request was sent again is gone once the screen opens.
        assertTrue(!org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }


    @Test
    public void menuScreenShowsItsRows() throws Exception {
        shows(open("My things"), "Email my notes", "Log in");
    }

    @Test
    public void theFloorGuidesLinksOpenRoomStandAndPagePopupsAndDirections() throws Exception {
        open("Floor guide");
        FullScreenPageActivity page = org.robolectric.Robolectric.buildActivity(FullScreenPageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        WebView web = JobSteps.webView(page.getWindow().getDecorView());
        // The page's part: its links, followed as the web view would.
        java.util.Map<String, String> links = new java.util.HashMap<>();
        // Maps each anchor's text to its decoded callback; if an anchor text repeats, the later
        // callback replaces the earlier one.
        java.util.regex.Matcher link = java.util.regex.Pattern.compile("href='(callback:[^']*)'>([^<]*)<").matcher(get(shadowOf(web).getLastLoadedUrl()));
        while (link.find())
            links.put(link.group(2), link.group(1).replace("&quot;", "\"").replace("&amp;", "&"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, links.get("Sessions in the main hall"));
        assertTrue(JobSteps.later(() -> dialogShowing("Closing panel") != null));
        // Each pop-up is dismissed before the next link is followed, so dialogShowing cannot match
        // an older one.
        dialogShowing("Closing panel").dismiss();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, links.get("Stand 12: Acme Analytics"));
        assertTrue(JobSteps.later(() -> dialogShowing("Acme Analytics, stand 12") != null));
        dialogShowing("Acme Analytics, stand 12").dismiss();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, links.get("Directions from the station to the hall"));
        // peek leaves the intent in place, so the assertion below can still take it.
        assertTrue(JobSteps.later(() -> shadowOf(page).peekNextStartedActivity() != null));
        // The directions link must become a maps intent whose start and destination come from the
        // link.
        assertEquals("http://maps.google.com/maps?saddr=51.5072,-0.1276&daddr=51.5074,-0.1278", shadowOf(page).getNextStartedActivity().getDataString());
        // The native pop-up opens its session.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, links.get("Starting soon"));
        assertTrue(JobSteps.later(() -> dialogShowing("Starting soon") != null));
        // The pop-up's OK must open the session on the page activity.
        dialogShowing("Starting soon").findViewById(R.id.notification_ok).performClick();
        assertTrue(JobSteps.later(() -> page.findVisibleFragment() instanceof app.ui.SessionFragment
                && ((app.ui.SessionFragment) page.findVisibleFragment()).getModuleId() == 101));
        // The display pop-up loads its page, whose link closes it.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, links.get("The floor guide in a pop-up"));
        // Waits until the newest dialog is the web pop-up, found by its web view's id.
        assertTrue(JobSteps.later(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.webview_popup_webview) != null));
        android.app.Dialog popup = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        WebView popupWeb = popup.findViewById(R.id.webview_popup_webview);
        String shown = get(shadowOf(popupWeb).getLastLoadedUrl());
        java.util.regex.Matcher close = java.util.regex.Pattern.compile("href='(callback:[^']*)'>Close<").matcher(shown);
        assertTrue(shown, shown.contains("First floor: Room A") && close.find());
        // The close callback is passed as written in the page, with no entities undone.
        shadowOf(popupWeb).getWebViewClient().shouldOverrideUrlLoading(popupWeb, close.group(1));
        assertTrue(!popup.isShowing());
    }

    /** The shown dialog with the text, or null. */
    private static android.app.Dialog dialogShowing(String text) {
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs())
            if (dialog.isShowing() && JobSteps.viewWithText(dialog.getWindow().getDecorView(), text) != null)
                return dialog;
        return null;
    }
}
