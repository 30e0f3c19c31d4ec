/*
 * Drives the seeded notifications list through the UI and checks its effects on the server and on
 * navigation. One test opens a notification, then polls the server's unread fetch until the count
 * drops, and checks what is left. The other opens a notification with an image, waits for the
 * picture to load and checks that OK moves the main screen to the map. Both begin from
 * StartApp.startAsNewUser and use its waitFor and visibleTexts.
 */
package au.com.welvavan.evie;

import static au.com.welvavan.evie.StartApp.visibleTexts;
import static au.com.welvavan.evie.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.core.ApiUrls;
import app.core.AppUtils;
import app.core.ResourceCache;
import uk.co.zalravan.ibtm.R;

/** The seed's notifications (46/1 from the menu): opening one marks it read on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NotificationsTest {

    @Test
    public void openedNotificationIsLeftOutOfTheUnreadFetch() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        View root = main.getWindow().getDecorView();
        assertTrue(JobSteps.tap(root, "Notifications"));
        assertTrue("no list", waitFor(() -> visibleTexts(root).contains("Welcome to Demo Event")
                && visibleTexts(root).contains("The keynote starts soon"), 10000));

        assertTrue(JobSteps.tap(root, "Welcome to Demo Event"));
        // A condition that is never true makes waitFor a fixed 500 ms pump of the main looper,
        // which gives the dialog time to open.
        waitFor(() -> false, 500);
        assertTrue(visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("Registration opens at 08:30 in the main hall."));

        // A one-element array lets the lambda below store the last reply, because a local captured
        // by a lambda must be effectively final.
        JSONObject[] unread = {null};
        // Marking a notification read reaches the server asynchronously, so the unread fetch is
        // repeated until fewer than 3 remain. The waitFor result is ignored here; on a timeout the
        // count stays 3 and the next assert fails.
        waitFor(() -> {
            unread[0] = AppUtils.postJsonObject(ResourceCache.buildRequestJson(main), ApiUrls.getNotificationLegacyUrl());
            return unread[0].optInt("count") < 3;
        }, 10000);
        // Three unread less the one opened leaves 2, and the first remaining item must have id 2.
        assertEquals(2, unread[0].optInt("count"));
        assertEquals(2, unread[0].optJSONArray("items").optJSONObject(0).optInt("notificationid"));
    }

    @Test
    public void anImageNotificationShowsItsPictureAndOkOpensItsTarget() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        View root = main.getWindow().getDecorView();
        assertTrue(JobSteps.tap(root, "Notifications"));
        assertTrue(JobSteps.later(() -> visibleTexts(root).contains("Tonight's hall plan")));
        assertTrue(JobSteps.tap(root, "Tonight's hall plan"));
        View notice = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The picture view is looked up inside the dialog's window, not the activity's, because
        // the notification is shown in a dialog.
        ImageView picture = notice.findViewById(R.id.notification_image);
        assertTrue(picture.isShown());
        assertTrue(JobSteps.later(() -> picture.getDrawable() != null));
        assertTrue(JobSteps.tap(notice, "OK"));
        // The cast is needed because findVisibleFragment is a MainActivity method. The check is on
        // the fragment that is visible, not just any fragment in the manager.
        assertTrue(((MainActivity) main).findVisibleFragment() instanceof app.map.MapFragment);
    }
}
