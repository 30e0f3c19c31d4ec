/*
 * Runs the Loader activity's start-up paths against the server and checks where each one ends: an
 * unknown event code, a build the server no longer accepts, a second start with everything cached,
 * and push-token registration. Loader is built and set up through Robolectric. The test waits for
 * the code button, enters a code through StartApp, then waits on the title, a dialog or the
 * activity finishing. The required build is server state shared by every test, so its test puts it
 * back to 0 in a finally block.
 */
package au.com.welvavan.evie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.core.AppUtils;
import app.core.ResourceCache;
import app.core.FcmTokenHelper;
import app.ui2.MessageDialog;
import server.StubServer;
import uk.co.zalravan.ibtm.R;

/**
 * No qualifiers are given, so Robolectric's default device configuration applies.
 */
@RunWith(RobolectricTestRunner.class)
public class LoaderSetupTest {

    /** The stand-in server, pointed at before the app reads its hosts. */
    private static final String BASE = StartApp.BASE;

    @Test
    public void unknownEventCodeShowsTheServersMessageAndATapGoesBackToTheSelector() throws Exception {
        Loader loader = Robolectric.buildActivity(Loader.class).setup().get();
        // Waits for the code button before entering a code, since the entry goes through that
        // screen.
        assertTrue(StartApp.waitFor(() -> loader.findViewById(R.id.loader_button_code) != null, 10000));

        StartApp.enterCode(loader, "NOPE");

        TextView title = (TextView) loader.findViewById(R.id.loader_title);
        // The error title may take up to twenty seconds, as it waits for the server's answer.
        assertTrue(StartApp.waitFor(() -> title.getVisibility() == View.VISIBLE, 20000));
        assertEquals(loader.getString(R.string.error), title.getText().toString());
        assertEquals("No event was found for \"NOPE\".", ((TextView) loader.findViewById(R.id.loader_status)).getText().toString());
        // The loader stays open on the error instead of finishing.
        assertFalse(loader.isFinishing());

        // No event is set up, so trying again offers the selector once more.
        loader.findViewById(R.id.loader_status_panel).performClick();
        assertTrue(StartApp.waitFor(() -> loader.findViewById(R.id.loader_portal).getVisibility() == View.VISIBLE, 10000));
    }

    @Test
    public void aBuildTheServerNoLongerTakesAsksForTheUpdateAndOpensTheStore() throws Exception {
        // Raises the lowest build the server accepts to 1000. The test relies on the app's build
        // being lower, so the version check fails.
        StubServer.requireAppBuild(1000);
        try {
            Loader loader = Robolectric.buildActivity(Loader.class).setup().get();
            assertTrue(StartApp.waitFor(() -> loader.findViewById(R.id.loader_button_code) != null, 10000));
            StartApp.enterCode(loader, StartApp.EVENT_CODE);

            assertTrue(StartApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog, 30000));
            MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
            assertEquals(loader.getString(R.string.update_required),
                    ((TextView) dialog.findViewById(R.id.message_dialog_title)).getText().toString());
            // The positive button of the update dialog must start the store's page for this app.
            dialog.findViewById(R.id.message_dialog_positive).performClick();

            Intent store = shadowOf(loader).getNextStartedActivity();
            assertEquals("https://play.google.com/store/apps/details?id=uk.co.zalravan.ibtm", store.getDataString());
            assertFalse(loader.isFinishing());
        } finally {
            // Restores the setting even when an assertion fails, since later tests share it.
            StubServer.requireAppBuild(0);
        }
    }

    @Test
    public void secondStartWithNothingToDownloadGoesStraightToTheMenu() throws Exception {
        // The first start downloads and caches everything the event needs, which the second start
        // then finds.
        StartApp.startAsNewUser(StartApp.EVENT_CODE);

        // Everything is cached now, so the asset check queues nothing and finishes the setup.
        Loader loader = Robolectric.buildActivity(Loader.class).setup().get();
        assertTrue("second start did not finish", StartApp.waitFor(loader::isFinishing, 30000));
        Intent next = shadowOf(loader).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // No download was queued, so no download progress was shown.
        assertEquals("", ((TextView) loader.findViewById(R.id.loader_progress)).getText().toString());
    }

    @Test
    public void aPushTokenIsRegisteredWithTheServerForThisDevice() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);

        // Firebase issues no token here (no Google services); FMService.onNewToken's registration
        // is run with one.
        String done = "KEY_GCM_REG_" + ResourceCache.getInstance(main).projectId;
        assertEquals("", AppUtils.getStringPref(main, done));
        FcmTokenHelper.registerToken(main, "push-token-1");
        String device = AppUtils.getDeviceId(main);
        // The server is asked, by this device's id, which push id it holds, until it reports the
        // given token.
        assertTrue(StartApp.waitFor(() -> "push-token-1".equals(StubServer.pushIdOf(device)), 10000));
        // The preference is then filled in, so the registration records itself only after the
        // server call.
        assertTrue(StartApp.waitFor(() -> !AppUtils.getStringPref(main, done).isEmpty(), 5000));
    }
}
