/*
 * Feeds scan codes straight to PortalActivity through JobSteps.scan and checks where each one
 * leads. The first test scans a venue code, then a code for this event's notifications, then an
 * unreadable code, going back between screens. The second logs in from "My activity", scans a
 * story code, then opens the story and polls ModuleStatusManager until that module is marked
 * visited.
 */
package au.com.welvavan.evie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.core.AppUtils;
import app.main.PortalActivity;
import app.module.ModuleStatusManager;

/** Codes read by the camera scanner (PortalActivity.handleScanResult). */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @Test
    public void scannedCodesOpenTheirScreensAndAnUnknownCodeIsRefused() throws Exception {
        PortalActivity main = (PortalActivity) StartApp.startAsNewUser(StartApp.EVENT_CODE);
        View screen = main.getWindow().getDecorView();

        // A venue code opens the wayfinding module whose key (string 2 of template 160) it names.
        JobSteps.scan(main, "sm~demo-venue~Hall");
        // This only requires that some fragment in the manager is a ModuleFragment, not that it is
        // the one shown.
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof app.map.ModuleFragment));

        // A code of this event opens the module it names: the notifications (46/1).
        JobSteps.back(main);
        // The project id is read from the app, so the code names the same event the new user has
        // just joined.
        JobSteps.scan(main, "sa~" + AppUtils.getProjectId(main) + "~3~46,1");
        assertTrue(StartApp.waitFor(() -> StartApp.visibleTexts(screen).contains("Welcome to Demo Event"), 10000));

        JobSteps.scan(main, "xx~nothing");
        // An unknown prefix opens no screen; the refusal can only be seen as the latest toast
        // text.
        assertEquals("That code could not be read.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFeaturedStorysCodeMarksItVisited() throws Exception {
        PortalActivity main = (PortalActivity) StartApp.startAsNewUser(StartApp.EVENT_CODE);
        View screen = main.getWindow().getDecorView();
        assertTrue(JobSteps.tap(screen, "My activity"));
        // The user logs in before scanning, and the back then leaves "My activity" for the main
        // screen.
        JobSteps.logIn("SAM22");
        JobSteps.back(main);
        JobSteps.scan(main, "sc~STORY-3000");
        // The scan leaves a dialog open over the screen; dismissing it lets the next tap reach the
        // menu row.
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(JobSteps.tap(screen, "Featured story"));
        // Visited state is read from ModuleStatusManager and polled, because it is recorded after
        // the tap and not at once.
        assertTrue(StartApp.waitFor(() -> ModuleStatusManager.loadModuleByIds(main, 171, 3000).visited, 10000));
    }
}
