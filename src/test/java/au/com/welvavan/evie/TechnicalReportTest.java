/*
 * Reaches the hidden technical report from the About screen and checks that the server receives
 * it. The test opens About, taps the build number label ten times, sends a report with a typed
 * message and waits for "Report sent". It then looks for the report's kind and text in the
 * StubServer outbox.
 */
package au.com.welvavan.evie;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import uk.co.zalravan.ibtm.R;

/** About → ten taps on the build number → Send technical report: the server receives it. */
@RunWith(RobolectricTestRunner.class)
public class TechnicalReportTest {

    /** The stand-in server, pointed at before the app reads its hosts. */
    private static final String BASE = StartApp.BASE;

    @Test
    public void aSubmittedReportReachesTheServer() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        View screen = main.getWindow().getDecorView();
        main.findViewById(R.id.pm_settings_about).performClick();
        // A 1000 ms pump lets the About screen open before its build label is searched for.
        StartApp.waitFor(() -> false, 1000);
        // The label is built from the sourceVersion resource, so the test still finds it when that
        // number changes.
        String build = "Build v" + main.getResources().getInteger(R.integer.sourceVersion);
        // Each of the ten taps must find the label; a tap that misses fails the test at once.
        for (int i = 0; i < 10; i++)
            assertTrue(JobSteps.tap(screen, build));
        assertTrue(JobSteps.tap(screen, "Send technical report"));

        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        StartApp.findEditText(dialog).setText("The map does not load");
        assertTrue(JobSteps.tap(dialog, "Submit"));
        // Sending is asynchronous, so the dialog is polled for "Report sent" for up to 10000 ms.
        assertTrue(StartApp.waitFor(() -> JobSteps.viewWithText(dialog, "Report sent") != null, 10000));

        String outbox = StartApp.outbox();
        // Both the report's kind and its typed text must appear in the outbox, which is also the
        // failure message.
        assertTrue(outbox, outbox.contains("\"kind\":\"technicalReport\"") && outbox.contains("The map does not load"));
    }
}
