package au.com.welvavan.evie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import au.com.welvavan.evie.SharedUI.FentelinActivity;
import uk.co.zalravan.ibtm.R;

@RunWith(RobolectricTestRunner.class)
public class WayfindingTest {

    /** The stand-in server, pointed at before the app reads its hosts. */
    private static final String BASE = StartApp.BASE;

    @Test
    public void theChosenRouteOpensWithItsSteps() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        View screen = main.getWindow().getDecorView();
        assertTrue(JobSteps.tap(screen, "Find your way"));
        screen.findViewById(R.id.wfs_button_start).performClick();
        pick("Entrance");
        screen.findViewById(R.id.wfs_button_dest).performClick();
        pick("Room 2");
        // An event of the venue (11/1 string 6) is a destination too: the workshop is in Room 10.
        screen.findViewById(R.id.wfs_button_dest_event).performClick();
        pick("Workshop: data stories");
        screen.findViewById(R.id.wfs_continue_arrow).performClick();

        Intent route = shadowOf(main).getNextStartedActivity();
        assertEquals(FentelinActivity.class.getName(), route.getComponent().getClassName());
        Activity steps = Robolectric.buildActivity(FentelinActivity.class, route).setup().get();
        View stepScreen = steps.getWindow().getDecorView();
        assertTrue(StartApp.waitFor(() -> JobSteps.viewWithText(stepScreen, "Take the Lift up to First") != null, 10000));
        assertTrue(JobSteps.tap(stepScreen, "Forward"));
        assertTrue(StartApp.visibleTexts(stepScreen).toString(), JobSteps.viewWithText(stepScreen, "Walk to Room 10") != null);
    }

    /** Taps the row of the search popup once it shows (the events' popup after their fetch). */
    private static void pick(String name) throws InterruptedException {
        assertTrue(StartApp.waitFor(() -> JobSteps.viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), name) != null, 5000));
        assertTrue(JobSteps.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), name));
    }
}
