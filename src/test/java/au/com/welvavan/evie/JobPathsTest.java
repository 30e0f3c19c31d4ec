/*
 * Robolectric tests that start the app as a new user with the same event code, reach a screen from
 * the home menu by tapping visible text, and check what that screen shows or starts. Each test
 * builds its own activity, so no state passes between tests. Waits poll a condition up to a time
 * limit; a wait on a condition that never holds only lets queued work run. Web pages are driven
 * from their side, either through the object registered under the bridge name or through the web
 * view client's URL override, using the JSON a page would send. Private helpers find the privacy
 * pop-up, walk the view tree for row icons, ask the chrome client for camera access, and sign a
 * user in before the account tests.
 */
package au.com.welvavan.evie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.core.AppUtils;
import app.core.Logger;
import app.core.ResourceCache;
import app.core.SessionRepository;
import app.main.BaseWebFragment;
import app.main.JsBridge;
import uk.co.zalravan.ibtm.R;

/**
 * Screens reached from the home menu: the session page, About and its licences, achievements, a
 * page's bottom sheet, the account tab's messages row and profile photo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class JobPathsTest {

    /**
     * Two sessions are checked. The first must show its description and tag. Then, after going
     * back and switching to the second day, a session's feedback form must appear inline; its text
     * may arrive late, so it is polled for up to five seconds.
     */
    @Test
    public void theSessionPageShowsItsDescriptionTagsLiveSessionAndInlineFeedback() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        View screen = main.getWindow().getDecorView();
        assertTrue(JobSteps.tap(screen, "Programme"));
        assertTrue(JobSteps.tap(screen, "Opening keynote"));
        List<String> texts = StartApp.visibleTexts(screen);
        assertTrue(texts.toString(), texts.contains("Welcome to Demo Event. The organisers open the two days and introduce the speakers."));
        assertTrue(texts.toString(), texts.contains("Keynotes"));
        // The header button must be shown, not just present: isShown also fails if any ancestor is
        // hidden.
        assertTrue(screen.findViewById(R.id.is_button_header).isShown());

        // The closing panel's form is stars only: it is shown on the page.
        JobSteps.back(main);
        assertTrue(JobSteps.tap(screen, "Day 2"));
        assertTrue(JobSteps.tap(screen, "Closing panel"));
        assertTrue(StartApp.waitFor(() -> StartApp.visibleTexts(screen).contains("How was this session?"), 5000));
    }

    @Test
    public void aboutShowsItsTextFirstAndTheLicencesListTheLibraries() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        View screen = main.getWindow().getDecorView();
        screen.findViewById(R.id.pm_settings_about).performClick();
        // The condition never holds, so this only gives the About screen 800 ms to lay out its
        // rows before the heading is looked up.
        StartApp.waitFor(() -> false, 800);
        View heading = JobSteps.viewWithText(screen, "Contact Us");
        assertNotNull(StartApp.visibleTexts(screen).toString(), heading);
        // The spacers stand between the rows, not above them.
        assertNotEquals(View.class, ((ViewGroup) heading.getParent()).getChildAt(0).getClass());
        // Each row's icon is loaded from the asset host (Picasso hands them on in timed batches).
        assertTrue(JobSteps.later(() -> iconsShown(screen)));
        // The privacy row opens the seed's page (1/1 string 22), which the stand-in serves.
        assertTrue(JobSteps.tap(screen, ResourceCache.getInstance(main).getString(Logger.PRIVACY_POLICY_LABEL)));
        // The address is built from the base host so it can be compared with the full URL string
        // the web view recorded.
        String privacy = StartApp.BASE + "assets/documents/privacy.html";
        assertTrue(StartApp.waitFor(() -> privacy.equals(shadowOf(JobSteps.webView(screen)).getLastLoadedUrl()), 5000));
        // Fetching the same address directly shows that the server answers it with the privacy
        // page, not just that the web view was pointed at it.
        assertTrue(new String(new java.net.URL(privacy).openStream().readAllBytes(), "UTF-8").contains("<h1>Privacy policy</h1>"));
        // The page may use the camera; a site it links to may not.
        WebChromeClient chrome = JobSteps.webView(screen).getWebChromeClient();
        // Granting for the base host and refusing another origin shows that the client decides by
        // the request's origin.
        assertTrue(grantsCamera(chrome, StartApp.BASE));
        assertFalse(grantsCamera(chrome, "https://elsewhere.example/"));
        JobSteps.back(main);

        // Going back from the privacy page returns to About, so the licence label can be tapped on
        // the same screen.
        assertTrue(JobSteps.tap(screen, ResourceCache.getInstance(main).getString(Logger.LICENCE_INFO_LABEL)));
        String licences = StartApp.visibleTexts(screen).toString();
        assertTrue(licences, licences.contains("Picasso") && licences.contains("Apache License 2.0"));
    }

    /** Whether the web view's client grants a page of the origin the camera it asks for. */
    private static boolean grantsCamera(WebChromeClient chrome, String origin) {
        // A one-element array lets the anonymous request's grant callback record the outcome. The
        // result is read right after onPermissionRequest returns, so only a grant made during that
        // call counts; deny, or no answer, gives false.
        boolean[] granted = {false};
        chrome.onPermissionRequest(new PermissionRequest() {
            @Override public Uri getOrigin() { return Uri.parse(origin); }
            // Only video capture is requested, so a grant means camera access.
            @Override public String[] getResources() { return new String[] {RESOURCE_VIDEO_CAPTURE}; }
            @Override public void grant(String[] resources) { granted[0] = true; }
            @Override public void deny() { }
        });
        return granted[0];
    }

    @Test
    public void theAchievementTabsStandOnTheHeader() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        View screen = main.getWindow().getDecorView();
        assertTrue(JobSteps.tap(screen, "Achievements"));
        View header = screen.findViewById(R.id.page_details);
        View tab = screen.findViewById(R.id.achievements_button_text);
        // Climbs the parent chain from the tab. It stops at the header if the tab sits inside it,
        // or at null once a parent is not a View, which makes the assertion fail.
        while (tab != null && tab != header)
            tab = tab.getParent() instanceof View ? (View) tab.getParent() : null;
        assertEquals(header, tab);
    }

    @Test
    public void theCommentsPagesBottomSheetButtonCallsThePagesFunction() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        View screen = main.getWindow().getDecorView();
        assertTrue(JobSteps.tap(screen, "Featured story"));
        assertTrue(JobSteps.tap(screen, "Comments"));
        // The web view is taken from the visible fragment's view rather than from the whole
        // window.
        WebView web = JobSteps.webView(((MainActivity) main).findVisibleFragment().getView());
        // The page's part: its Order button asks for a sheet whose buttons name its functions.
        File page = new File(AppUtils.getCacheDirectory(main), ResourceCache.getInstance(main).projectId + "/bundles/comments/index.html");
        assertTrue(StartApp.waitFor(page::exists, 10000));
        String text = new String(Files.readAllBytes(page.toPath()), "UTF-8");
        // The page's script must both request a bottom sheet and define newestFirst, so the bridge
        // message below matches what the page itself sends.
        assertTrue(text.contains("type: 'bottomSheet'") && text.contains("function newestFirst()"));
        ((JsBridge) shadowOf(web).getJavascriptInterface(BaseWebFragment.BRIDGE_NAME)).execute(
                "{\"type\":\"bottomSheet\",\"reference\":\"order\",\"buttons\":[{\"title\":\"Newest first\",\"icon\":40,\"callback\":\"newestFirst\"},"
                + "{\"title\":\"Oldest first\",\"icon\":41,\"callback\":\"oldestFirst\"}]}");
        // The pause lets the sheet dialog be shown before it is fetched as the latest dialog.
        StartApp.waitFor(() -> false, 500);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(JobSteps.tap(sheet.getWindow().getDecorView(), "Newest first"));
        // A button's callback is evaluated with the sheet's reference as its only argument:
        // callback newestFirst in the sheet with reference order gives newestFirst("order");.
        assertEquals("newestFirst(\"order\");", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void theAccountTabsMessagesRowOpensTheMessagesPage() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        // logIn signs in and returns the decor view back on the home menu, so the account tab can
        // be tapped from there.
        View screen = logIn(main);
        assertTrue(JobSteps.tap(screen, "My event"));
        assertTrue(JobSteps.tap(screen, "Messages"));
        // The fragment's string form is the failure message, so a wrong screen is named in the
        // report.
        assertTrue(String.valueOf(((MainActivity) main).findVisibleFragment()),
                ((MainActivity) main).findVisibleFragment() instanceof app.ui.WebPageFragment3);
    }

    @Test
    public void aProfilePhotoIsShownFromABitmapOfItsOwn() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        View screen = logIn(main);
        assertTrue(JobSteps.tap(screen, "My event"));
        assertTrue(JobSteps.tap(screen, ResourceCache.getInstance(main).getLabel(58)));
        // The seed's own screens (templates under 0/0) are not taken for the page's dialog notes.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof app.ui2.NotificationDialog && d.isShowing()));
        View page = ((MainActivity) main).findVisibleFragment().getView();
        // Camera permission is granted before the upload request is sent.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The page asks for a new photo; the camera writes it where the picker told it.
        ((JsBridge) shadowOf(JobSteps.webView(page)).getJavascriptInterface(BaseWebFragment.BRIDGE_NAME)).execute("{\"type\":\"upload\"}");
        StartApp.waitFor(() -> false, 500);
        // The upload request starts an activity for result. Its chooser carries the camera intent
        // as the first initial intent, and that intent's output extra is where the photo must be
        // written.
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        Uri output = ((Intent) picker.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = main.getContentResolver().openOutputStream(output)) {
            // A 4 by 4 PNG is written so the width check below can tell this picture from any
            // other drawable.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // RESULT_OK comes with null data, so the app must read the photo from the output URI it
        // chose rather than from the result intent.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, null);

        ImageView header = page.findViewById(R.id.def_header);
        assertTrue(StartApp.waitFor(() -> header.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) header.getDrawable()).getBitmap().getWidth() == 4, 5000));
        // After a further second the header's bitmap must still not be recycled.
        StartApp.waitFor(() -> false, 1000);
        assertFalse(((BitmapDrawable) header.getDrawable()).getBitmap().isRecycled());
    }

    @Test
    public void theAchievementsSheetReloadsAndOpensTheShownPageInTheBrowser() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        View screen = main.getWindow().getDecorView();
        assertTrue(JobSteps.tap(screen, "Achievements"));
        WebView board = screen.findViewById(R.id.leaderboard_webview);
        // The leaderboard loads asynchronously; the test waits for a first URL before extending
        // it.
        assertTrue(JobSteps.later(() -> shadowOf(board).getLastLoadedUrl() != null));
        // The page's part: a link in the leaderboard was followed.
        String shown = shadowOf(board).getLastLoadedUrl() + "&page=2";
        // The history entry, for example the first URL with &page=2 appended, is what Reload and
        // Open in browser must use, rather than the first load.
        shadowOf(board).pushEntryToHistory(shown);
        screen.findViewById(R.id.web_fragment_refresh_external_settings).performClick();
        assertTrue(JobSteps.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Reload"));
        assertEquals(shown, shadowOf(board).getLastLoadedUrl());
        screen.findViewById(R.id.web_fragment_refresh_external_settings).performClick();
        assertTrue(JobSteps.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Open in browser"));
        // The browser is started with a plain ACTION_VIEW intent whose data is the page now shown.
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(shown, browser.getDataString());
    }

    @Test
    public void shareMyProfileOpensTheNotificationCategoriesThatTheStandInKeeps() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        View screen = logIn(main);
        assertTrue(JobSteps.tap(screen, "My event"));
        assertTrue(JobSteps.tap(screen, "Share my profile"));
        WebView web = JobSteps.webView(((MainActivity) main).findVisibleFragment().getView());
        // String.valueOf turns a null URL into "null", so polling goes on instead of throwing
        // until the notification-categories form is loaded.
        assertTrue(JobSteps.later(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("Profile/EditNotificationCategories?")));
        // The page's part: its form posts the chosen categories to its own address.
        String saved = JobSteps.post(shadowOf(web).getLastLoadedUrl(), "Offers=on");
        // The reply must confirm the save, mark Offers checked and leave Messages unchecked, so
        // categories not sent are stored as off.
        assertTrue(saved, saved.contains("Saved.") && saved.contains("name='Offers' checked") && !saved.contains("name='Messages' checked"));
    }

    @Test
    public void myProfileSignsInWithAnAccessCodeAndAsksForPrivacyTheFirstTime() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        View screen = main.getWindow().getDecorView();
        assertTrue(JobSteps.tap(screen, "My profile"));
        WebView web = JobSteps.webView(((MainActivity) main).findVisibleFragment().getView());
        // The page's part: nobody is signed in, so it asks for the access code and hands it to the app.
        assertTrue(JobSteps.later(() -> JobSteps.bundleText(main, "profile/index.html").contains("send({type: 'login', accessCode:")));
        // A callback: URL carries the JSON message through the web view client, as if the page had
        // sent the access code.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "callback:{\"type\":\"login\",\"accessCode\":\"JO333\"}");
        // Jo's first sign-in (2/1 string 4012): the privacy settings in a pop-up, saved with the
        // stand-in and closed by the saved page's link.
        assertTrue(JobSteps.later(() -> privacyPopup() != null));
        Dialog popup = privacyPopup();
        WebView privacy = popup.findViewById(R.id.webview_popup_webview);
        String saved = JobSteps.post(shadowOf(privacy).getLastLoadedUrl(), "allowMessages=on");
        // The saved reply holds a Done link whose target is a callback: URL; the regex captures
        // that target up to its closing quote.
        java.util.regex.Matcher done = java.util.regex.Pattern.compile("href='(callback:[^']*)'>Done<").matcher(saved);
        assertTrue(saved, done.find());
        // Following the captured link through the pop-up's client must close the pop-up.
        shadowOf(privacy).getWebViewClient().shouldOverrideUrlLoading(privacy, done.group(1));
        assertFalse(popup.isShowing());
        // Reading the profile details back from the server shows that allowMessages was stored,
        // not only displayed.
        String jo = JobSteps.post(StartApp.BASE + "api/Profile/Details", "publicId=6f1c2a3e-0000-4000-8000-0000000000b3");
        assertTrue(jo, jo.contains("\"allowMessages\":true"));
    }

    /** The shown pop-up with the privacy settings page, or null. */
    private static Dialog privacyPopup() {
        // Dialogs are checked in the order the shadow recorded them, and the first shown one whose
        // pop-up web view last loaded an EditPrivacy address is returned. String.valueOf turns a
        // missing URL into "null", which never matches.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            WebView web = dialog.findViewById(R.id.webview_popup_webview);
            if (dialog.isShowing() && web != null && String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("Profile/EditPrivacy?"))
                return dialog;
        }
        return null;
    }

    /** Whether every shown row icon in the tree has its picture. */
    private static boolean iconsShown(View view) {
        // Only row icons that are shown are checked, and one without a drawable fails the whole
        // tree. Any other view passes unless a child fails, so a tree with no shown icons returns
        // true.
        if (view.getId() == R.id.generic_button_image && view.isShown())
            return ((ImageView) view).getDrawable() != null;
        // The loop runs only for view groups; for a leaf that is not an icon the condition fails
        // at once and the method returns true.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            if (!iconsShown(((ViewGroup) view).getChildAt(i)))
                return false;
        return true;
    }

    /** Logs Sam in as opening an attendee's profile asks a new user to; returns the home menu. */
    private static View logIn(Activity main) throws Exception {
        SessionRepository.setAttendeeFavourite(main, AttendeesTest.ALEX, true);
        View screen = main.getWindow().getDecorView();
        assertTrue(JobSteps.tap(screen, "Attendees"));
        // The attendee list loads from the server, so the row is awaited for up to ten seconds.
        assertTrue(StartApp.waitFor(() -> JobSteps.viewWithText(screen, "Alex Demo") != null, 10000));
        assertTrue(JobSteps.tap(screen, "Alex Demo"));
        // Opening the profile asks a new user to sign in; the access code answers that prompt, and
        // the pause lets the sign-in finish.
        JobSteps.logIn("SAM22");
        StartApp.waitFor(() -> false, 700);
        // Two back steps leave the profile and then the attendee list, ending on the home menu
        // whose view is returned.
        JobSteps.back(main);
        JobSteps.back(main);
        return screen;
    }

    @Test
    public void theWorkshopPageListsItsSpeakerSeriesAndScheduleAndEachOpensItsPage() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        View screen = main.getWindow().getDecorView();
        assertTrue(JobSteps.tap(screen, "Programme"));
        assertTrue(JobSteps.tap(screen, "Building with data"));
        List<String> texts = StartApp.visibleTexts(screen);
        // Each section heading must be among the visible texts; the message names the heading and
        // the texts found.
        for (String shown : new String[] {"Speakers", "Sub-sessions", "Schedule"})
            assertTrue(shown + " in " + texts, texts.contains(shown));
        String[][] pages = {{"Dana Reyes", "Dana has run the data workshop at every edition of the event."},
                {"Data week", "The workshop is part of the data week."}, {"Hands-on part", "Work in pairs on the sample data set."}};
        // Each pair holds a row label and a text from the page that row opens. After each check,
        // going back returns to the workshop page for the next row.
        for (String[] page : pages) {
            assertTrue(page[0], JobSteps.tap(screen, page[0]));
            assertTrue(page[1], JobSteps.later(() -> StartApp.visibleTexts(screen).contains(page[1])));
            JobSteps.back(main);
        }
    }
}
