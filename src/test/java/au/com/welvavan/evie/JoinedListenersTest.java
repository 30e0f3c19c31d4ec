/*
 * Checks the password prompt on a protected page. The first tap on the row shows a dialog instead
 * of opening the page. OK on that dialog leads to a password box, where a wrong entry is refused
 * and the right one accepted. After that box is dismissed, tapping the row again opens a
 * SessionFragment showing the page's text and time.
 */
package au.com.welvavan.evie;

import static au.com.welvavan.evie.StartApp.visibleTexts;
import static au.com.welvavan.evie.StartApp.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.ui.SessionFragment;

/** Jobs of the first commit's listeners that the dispatcher's screens now create. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class JoinedListenersTest {

    /** The briefing (22/6000, flag 4) opens once the event password (1/1 string 3) is given. */
    @Test
    public void protectedPageOpensAfterTheEventPassword() throws Exception {
        MainActivity main = (MainActivity) StartApp.startAsNewUser(StartApp.EVENT_CODE);
        View root = main.getWindow().getDecorView();
        assertTrue(JobSteps.tap(root, "Speakers' briefing"));
        // The first tap must not open the page.
        assertFalse(main.findVisibleFragment() instanceof SessionFragment);
        assertTrue(JobSteps.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK"));

        Dialog login = ShadowDialog.getLatestDialog();
        View box = login.getWindow().getDecorView();
        StartApp.findEditText(box).setText("guess");
        assertTrue(JobSteps.tap(box, "OK"));
        // A wrong password must not bring up the success text.
        assertFalse(visibleTexts(box).contains("Success"));
        StartApp.findEditText(box).setText("Briefing");
        assertTrue(JobSteps.tap(box, "OK"));
        assertTrue(visibleTexts(box).contains("Password accepted: the protected pages are open."));
        // The box is dismissed so that it no longer covers the screen when the row is tapped
        // again.
        login.dismiss();

        assertTrue(JobSteps.tap(root, "Speakers' briefing"));
        // The page may take time to open, so the fragment is polled for up to 10 seconds.
        assertTrue("page not opened", waitFor(() -> main.findVisibleFragment() instanceof SessionFragment, 10000));
        List<String> texts = visibleTexts(main.findVisibleFragment().getView());
        assertTrue(texts.toString(), texts.contains("Where to be and when: the speakers meet in the green room an hour before their session."));
        assertTrue(texts.toString(), texts.contains("Day 1, 8:00am - 8:30am"));
    }
}
