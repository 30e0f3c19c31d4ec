package au.com.welvavan.evie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.core.Logger;
import app.core.ResourceCache;
import app.main.BaseWebFragment;
import app.main.JsBridge;
import uk.co.zalravan.ibtm.R;

/** Screens reached from the home menu: the session page, About and its licences, achievements, a page's bottom sheet. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class JobPathsTest {

    @Test
    public void theSessionPageShowsItsDescriptionTagsLiveSessionAndInlineFeedback() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        View screen = main.getWindow().getDecorView();
        assertTrue(JobSteps.tap(screen, "Programme"));
        assertTrue(JobSteps.tap(screen, "Opening keynote"));
        List<String> texts = StartApp.visibleTexts(screen);
        assertTrue(texts.toString(), texts.contains("Welcome to Demo Event. The organisers open the two days and introduce the speakers."));
        assertTrue(texts.toString(), texts.contains("Keynotes"));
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
        StartApp.waitFor(() -> false, 800);
        View heading = JobSteps.viewWithText(screen, "Contact Us");
        assertNotNull(StartApp.visibleTexts(screen).toString(), heading);
        // The spacers stand between the rows, not above them.
        assertNotEquals(View.class, ((ViewGroup) heading.getParent()).getChildAt(0).getClass());

        assertTrue(JobSteps.tap(screen, ResourceCache.getInstance(main).getString(Logger.LICENCE_INFO_LABEL)));
        String licences = StartApp.visibleTexts(screen).toString();
        assertTrue(licences, licences.contains("Picasso") && licences.contains("Apache License 2.0"));
    }

    @Test
    public void theAchievementTabsStandOnTheHeader() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        View screen = main.getWindow().getDecorView();
        assertTrue(JobSteps.tap(screen, "Achievements"));
        View header = screen.findViewById(R.id.page_details);
        View tab = screen.findViewById(R.id.achievements_button_text);
        while (tab != null && tab != header)
            tab = tab.getParent() instanceof View ? (View) tab.getParent() : null;
        assertEquals(header, tab);
    }

    @Test
    public void aBottomSheetButtonCallsThePagesFunction() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        View screen = main.getWindow().getDecorView();
        assertTrue(JobSteps.tap(screen, "My profile"));
        WebView web = webView(((MainActivity) main).findVisibleFragment().getView());
        // The page's part: it asks for a sheet with one button.
        ((JsBridge) shadowOf(web).getJavascriptInterface(BaseWebFragment.BRIDGE_NAME)).execute(
                "{\"type\":\"bottomSheet\",\"reference\":\"sheet-1\",\"buttons\":[{\"callback\":\"onShare\",\"title\":\"Share\",\"icon\":3}]}");
        StartApp.waitFor(() -> false, 500);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(JobSteps.tap(sheet.getWindow().getDecorView(), "Share"));
        assertEquals("onShare(\"sheet-1\");", shadowOf(web).getLastEvaluatedJavascript());
    }

    private static WebView webView(View view) {
        if (view instanceof WebView)
            return (WebView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null)
                return found;
        }
        return null;
    }
}
