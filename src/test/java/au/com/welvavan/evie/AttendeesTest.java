package au.com.welvavan.evie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.core.SessionRepository;
import sync.SyncManager;
import uk.co.zalravan.ibtm.R;

@RunWith(RobolectricTestRunner.class)
public class AttendeesTest {

    /** The stand-in server, pointed at before the app reads its hosts. */
    private static final String BASE = StartApp.BASE;

    /** Alex Demo's public id in the seed (profiles.json). */
    static final String ALEX = "6f1c2a3e-0000-4000-8000-0000000000b1";

    @Test
    public void savedAttendeesAreListedAndOneOpensAfterLogin() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        // What the profile's bookmark button stores.
        SessionRepository.setAttendeeFavourite(main, ALEX, true);
        // Favourites are no drafts: types 2, 3 and 7 are the pending forms and notes.
        assertEquals(0, new SyncManager(main).countByType(3));
        View screen = main.getWindow().getDecorView();
        assertTrue(JobSteps.tap(screen, "Attendees"));
        assertTrue(StartApp.waitFor(() -> JobSteps.viewWithText(screen, "Alex Demo") != null, 10000));
        assertFalse(StartApp.visibleTexts(screen).contains("Sam Sample"));

        // Opening a profile asks a new user to log in first: the login web page in a popup.
        assertTrue(JobSteps.tap(screen, "Alex Demo"));
        Dialog popup = ShadowDialog.getLatestDialog();
        WebView web = (WebView) popup.findViewById(R.id.webview_popup_webview);
        // The page's part: Sam logs in with the seed's access code, the reply page links back.
        String page = post(shadowOf(web).getLastLoadedUrl(), "accessCode=SAM22");
        Matcher back = Pattern.compile("href='(callback:[^']*)'").matcher(page);
        assertTrue(page, back.find());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, back.group(1));
        popup.dismiss();

        assertTrue(StartApp.waitFor(() -> ((MainActivity) main).findVisibleFragment() instanceof app.ui.ProfileFragment, 10000));
        View profile = ((MainActivity) main).findVisibleFragment().getView();
        assertTrue(StartApp.waitFor(() -> StartApp.visibleTexts(profile).contains("Alex Demo"), 10000));
    }

    static String post(String url, String form) throws Exception {
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        http.getOutputStream().write(form.getBytes("UTF-8"));
        try (java.util.Scanner in = new java.util.Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return in.hasNext() ? in.next() : "";
        }
    }
}
