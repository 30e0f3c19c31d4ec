package au.com.welvavan.evie;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import java.net.URL;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CrisisTest {

    private static final String BASE;

    static {
        try {
            BASE = StubServer.start();
            StubServer.pointApp(BASE);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void crisisModeSendsTheReportWithTheCheckedPacks() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        View screen = main.getWindow().getDecorView();
        assertTrue(JobSteps.tap(screen, "Crisis plan"));
        assertTrue(StartApp.visibleTexts(screen).contains("Set up your team and contacts before you need them."));
        assertTrue(JobSteps.tap(screen, "Start"));
        assertTrue(JobSteps.tap(screen, "Passport"));   // packs are checked off before a crisis
        assertTrue(JobSteps.tap(screen, "Edit team"));
        assertTrue(JobSteps.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Confirm"));
        List<String> texts = StartApp.visibleTexts(screen);
        assertTrue(texts.toString(), texts.contains("Crisis mode") && texts.contains("Insurance papers"));

        assertTrue(JobSteps.tap(screen, "Contacts"));
        Dialog ask = ShadowDialog.getLatestDialog();
        StartApp.findEditText(ask.getWindow().getDecorView()).setText("me@example.org");
        assertTrue(JobSteps.tap(ask.getWindow().getDecorView(), "OK"));
        assertTrue(StartApp.waitFor(() -> JobSteps.viewWithText(ask.getWindow().getDecorView(), "Success") != null, 10000));

        String outbox = new Scanner(new URL(BASE + "stub/outbox").openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(outbox, outbox.contains("\"kind\":\"riskReport\"") && outbox.contains("Passport\\n1")
                && outbox.contains("Insurance papers\\n0"));
    }
}
