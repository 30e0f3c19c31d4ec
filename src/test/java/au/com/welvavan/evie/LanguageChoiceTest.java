/*
 * Covers choosing a language from two entry points: during setup, and later from the settings bar.
 * The first test turns on StubServer's language offer and turns it off again in a finally block,
 * so later tests get an event without languages even if this one fails. It enters the event code
 * in Loader, picks German and waits for setup to finish. It then checks that MainActivity is
 * started next and that "DE" is stored both as a pref and in the project record. The second test
 * re-runs Loader from the settings intent, picks French and checks that the rebuilt menu is
 * translated.
 */
package au.com.welvavan.evie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.core.AppUtils;
import app.core.ProjectRecord;
import app.ui2.LanguageDialog;
import server.StubServer;
import uk.co.zalravan.ibtm.R;

/** An event with languages asks for one during setup, stores it and goes on to the menu. */
@RunWith(RobolectricTestRunner.class)
public class LanguageChoiceTest {

    /** The stand-in server, pointed at before the app reads its hosts. */
    private static final String BASE = StartApp.BASE;

    @Test
    public void theChosenLanguageIsStoredAndSetupGoesOn() throws Exception {
        StubServer.offerLanguages(true);
        try {
            Loader loader = Robolectric.buildActivity(Loader.class).setup().get();
            // Waits up to 10 seconds for the code entry button before entering the code.
            assertTrue(StartApp.waitFor(() -> loader.findViewById(R.id.loader_button_code) != null, 10000));
            StartApp.enterCode(loader, StartApp.EVENT_CODE);
            // The language dialog appears only after the server has answered, so it is polled for
            // up to 20 seconds.
            assertTrue("no language asked", StartApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof LanguageDialog, 20000));
            View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertTrue(JobSteps.tap(dialog, "German"));
            assertTrue(JobSteps.tap(dialog, "CONTINUE"));

            // Setup may download a lot, so finishing is awaited for up to 60 seconds.
            assertTrue("setup did not finish", StartApp.waitFor(loader::isFinishing, 60000));
            assertEquals(MainActivity.class.getName(), shadowOf(loader).getNextStartedActivity().getComponent().getClassName());
            assertEquals("DE", AppUtils.getStringPref(loader, "KEY_LANGUAGE"));
            ProjectRecord record = new ProjectRecord();
            // Loads the project record by the stored project id and checks that the record carries
            // the same language code.
            assertTrue(record.loadProject(loader, AppUtils.getStringPref(loader, "KEY_PROJECT_ID")));
            assertEquals("DE", record.languageCode);
        } finally {
            // Runs even when an assertion fails, so the language offer never leaks into other
            // tests.
            StubServer.offerLanguages(false);
        }
    }

    @Test
    public void frenchChosenFromTheSettingsBarTranslatesTheMenu() throws Exception {
        android.app.Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        main.findViewById(R.id.pm_settings).performClick();
        StartApp.waitFor(() -> false, 500);
        main.findViewById(R.id.pm_settings_language).performClick();
        // The settings row only starts an intent; the test builds Loader from that intent itself.
        android.content.Intent language = shadowOf(main).getNextStartedActivity();
        Loader loader = Robolectric.buildActivity(Loader.class, language).setup().get();
        assertTrue("no language asked", StartApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof LanguageDialog, 20000));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(JobSteps.tap(dialog, "French"));
        assertTrue(JobSteps.tap(dialog, "CONTINUE"));
        assertTrue("setup did not finish", StartApp.waitFor(loader::isFinishing, 60000));

        // MainActivity is built from the intent Loader started when it finished, so the menu is
        // rebuilt with the new language.
        android.app.Activity french = Robolectric.buildActivity(MainActivity.class, shadowOf(loader).getNextStartedActivity()).setup().get();
        StartApp.waitFor(() -> false, 1500);
        java.util.List<String> texts = StartApp.visibleTexts(french.getWindow().getDecorView());
        // French labels must be shown and the English label absent, which rules out a menu that
        // only partly changed.
        assertTrue(texts.toString(), texts.contains("Participants") && texts.contains("Votre avis") && !texts.contains("Attendees"));
    }
}
