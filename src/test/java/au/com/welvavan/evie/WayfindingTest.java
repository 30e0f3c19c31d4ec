package au.com.welvavan.evie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import app.core.Logger;
import app.core.ResourceCache;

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
        // The near-event check (string 4) is on: away from the event the dialog says so; on the
        // event's Wi-Fi (string 3) the events are listed.
        screen.findViewById(R.id.wfs_button_dest_event).performClick();
        View away = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(JobSteps.viewWithText(away, ResourceCache.getInstance(main).getLabel(Logger.NOT_AT_EVENT)) != null);
        assertTrue(JobSteps.tap(away, "OK"));
        shadowOf(main.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("DemoEvent");
        shadowOf(main.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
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

        // Made again by the system (the device turned), the screen keeps its module's title.
        main.recreate();
        StartApp.waitFor(() -> false, 800);
        Activity again = ((ActivityController<?>) ReflectionHelpers.getField(shadowOf(main), "controller")).get();
        assertEquals("Find your way", ((TextView) again.findViewById(R.id.wfs_name)).getText().toString());
    }

    /** Taps the row of the search popup once it shows (the events' popup after their fetch). */
    private static void pick(String name) throws InterruptedException {
        assertTrue(StartApp.waitFor(() -> JobSteps.viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), name) != null, 5000));
        assertTrue(JobSteps.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), name));
    }
}
