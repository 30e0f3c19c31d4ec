/*
 * Follows a session reminder from bookmark to posted notification. Bookmarking the keynote must
 * schedule one alarm whose intent names the session. That intent is handed to SessionAlarmService
 * as if the alarm had fired, and the test waits for a notification with the title. It then
 * unbookmarks the session and bookmarks a sub-session from its row, and checks that the single
 * remaining alarm is for the sub-session.
 */
package au.com.welvavan.evie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import uk.co.zalravan.ibtm.SessionAlarmService;

/** A bookmarked session gets an alarm before it starts, and the alarm posts a reminder. */
@RunWith(RobolectricTestRunner.class)
public class SessionReminderTest {

    @Test
    public void aBookmarkedSessionIsRemindedOfWithItsTitle() throws Exception {
        Activity main = StartApp.startAsNewUser(StartApp.EVENT_CODE);
        View screen = main.getWindow().getDecorView();
        assertTrue(JobSteps.tap(screen, "Programme"));
        assertTrue(JobSteps.tap(screen, "Opening keynote"));
        assertTrue(JobSteps.tap(screen, "Bookmark"));

        // Robolectric's shadow AlarmManager keeps the alarms scheduled so far; exactly one must
        // exist after a single bookmark.
        List<ScheduledAlarm> alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(1, alarms.size());
        // The alarm's PendingIntent keeps the intent it was made from; that intent is what the
        // service will receive.
        Intent reminder = shadowOf(alarms.get(0).operation).getSavedIntent();
        assertEquals(101, reminder.getIntExtra("moduleId", 0));

        // The alarm goes off: the service it names posts the reminder.
        Robolectric.buildService(SessionAlarmService.class, reminder).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The reminder may be posted after work on the main looper, so waitFor polls up to 10000
        // ms for any notification.
        assertTrue("no reminder", StartApp.waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty(), 10000));
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        // The notification extras are the failure message, so a missing title shows what was
        // posted instead.
        assertTrue(String.valueOf(posted.extras), String.valueOf(posted.extras.getCharSequence(Notification.EXTRA_TEXT)).contains("Opening keynote"));

        // Its sub-session, bookmarked on the session page (the row's icon is tagged with its id)
        // while the session is not, gets an alarm of its own.
        assertTrue(JobSteps.tap(screen, "Bookmark"));
        // The tag is the boxed Integer 1, and findViewWithTag matches it with equals against the
        // row icon's tag.
        screen.findViewWithTag(1).performClick();
        alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        // One alarm again: the session's alarm is gone and the sub-session's alarm replaced it.
        assertEquals(1, alarms.size());
        assertEquals(24, shadowOf(alarms.get(0).operation).getSavedIntent().getIntExtra("templateId", 0));
    }
}
