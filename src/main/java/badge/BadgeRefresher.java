/*
 * Sets one wake-up alarm for each bookmarked session or sub-session whose reminder time is still
 * ahead, and remembers which ones it set. createNotifications first cancels the alarms listed by
 * the previous run. It then loads the selected items of both templates and turns each one's day
 * and start time into milliseconds in the event's zone. It sets an alarm at that start minus
 * REMINDER_MINUTES. The ids it scheduled are saved as one comma-separated preference per project,
 * with sub-sessions negated, so that the next run can rebuild the matching PendingIntents.
 */
package badge;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.core.AppUtils;
import app.core.Logger;
import app.core.QueryRecord;
import app.core.ResourceCache;
import app.core.SessionRepository;
import app.module.ModuleItem;

import uk.co.zalravan.ibtm.SessionAlarmService;

/**
 * Session reminders: one alarm per bookmarked session (template 22) or sub-session (24) that
 * has not begun, set REMINDER_MINUTES before its start in the event's time zone. The alarm asks
 * SessionAlarmService to show the reminder. Each refresh first cancels the alarms set by the last
 * one, kept in a project preference, so a removed bookmark loses its reminder.
 */
public class BadgeRefresher {

    static final int SESSION_TEMPLATE = 22;
    static final int SUB_SESSION_TEMPLATE = 24;
    /**
     * Lead time of the reminder: a session starting at 09:00 gets its alarm at 08:50.
     */
    static final int REMINDER_MINUTES = 10;

    private final Context context;

    public BadgeRefresher(Context context) {
        this.context = context;
    }

    /**
     * Sets the reminders again after bookmarks, data or the clock changed.
     */
    public static void refresh(Context context) {
        try {
            // Every exception is caught and logged, so a caller reacting to a bookmark or clock
            // change is never interrupted by a failed reschedule.
            new BadgeRefresher(context).createNotifications();
        } catch (Exception e) {
            Logger.error("BadgeRefresher.refresh - " + e.getMessage());
        }
    }

    /**
     * The reminder text: the session's title, start time and room, e.g. "Opening keynote, 09:00,
     * Main hall".
     */
    public static String buildSessionMessage(Context context, int templateId, int moduleId) {
        ResourceCache res = ResourceCache.getInstance(context);
        StringBuilder message = new StringBuilder();
        // The title is always added; the start and the room follow only when present, so an item
        // without either gives just its title.
        message.append(res.getResourceString(templateId, moduleId, 1));
        String start = res.getResourceString(templateId, moduleId, 100);
        if (!TextUtils.isEmpty(start))
            message.append(", ").append(start);
        // A link value of 0 means no linked module; otherwise string 1 of the linked module is
        // read under template 97.
        int location = res.getLinkValue(templateId, moduleId, 97);
        if (location != 0)
            message.append(", ").append(res.getResourceString(97, location, 1));
        return message.toString();
    }

    private String storeKey() {
        // One list of scheduled ids per project id.
        return AppUtils.getProjectId(context) + "_session_alarms";
    }

    private PendingIntent alarmIntent(String projectId, int templateId, int moduleId) {
        Intent intent = new Intent(context, SessionAlarmService.class);
        // The service class and the action identify the alarm; PendingIntent matching ignores
        // extras, so only the request code tells two reminders apart.
        intent.setAction(context.getPackageName() + ".NOTIFY_SESSION_BEGINNING");
        intent.putExtra("projectId", projectId);
        intent.putExtra("moduleId", moduleId);
        intent.putExtra("templateId", templateId);
        // The request code keeps a session's and a sub-session's alarm of the same module id apart.
        return PendingIntent.getService(context, templateId == SESSION_TEMPLATE ? moduleId : -moduleId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Start of the session in milliseconds, from its day ("yyyy-MM-dd", its template 21 parent)
     * and start time ("HH:mm", string 100); -1 when either is missing or malformed.
     */
    private long startMillis(QueryRecord record, TimeZone zone) {
        String day = record.getStartDate();
        String time = record.getLabel();
        if (TextUtils.isEmpty(day) || TextUtils.isEmpty(time))
            return -1;
        try {
            // Locale.ENGLISH keeps the parsing of digits independent of the device language.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
            format.setTimeZone(zone);
            // A day plus "09:00" is read as 09:00 in the event's zone, not in the device's zone.
            Date start = format.parse(day + " " + time);
            return start == null ? -1 : start.getTime();
        } catch (Exception e) {
            return -1;
        }
    }

    public void createNotifications() {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Without the alarm service nothing is cancelled and the stored list is left as it was.
        if (alarms == null)
            return;
        String projectId = AppUtils.getProjectId(context);

        // Cancel what the last refresh set.
        String previous = AppUtils.getStringPref(context, storeKey());
        if (!TextUtils.isEmpty(previous)) {
            // Each stored id is signed: "-42" rebuilds the template 24 intent for module 42, with
            // request code -42, and "42" rebuilds the template 22 intent.
            for (String id : previous.split(",")) {
                try {
                    // An id that cannot be parsed is skipped; the list is overwritten at the end
                    // anyway.
                    int moduleId = Integer.parseInt(id);
                    alarms.cancel(alarmIntent(projectId, moduleId < 0 ? SUB_SESSION_TEMPLATE : SESSION_TEMPLATE, Math.abs(moduleId)));
                } catch (NumberFormatException ignored) {
                }
            }
        }

        String zoneId = ResourceCache.getInstance(context).getResourceString(1, 1, 12);
        // An empty zone id falls back to the device zone; an id that TimeZone does not recognise
        // resolves to GMT.
        TimeZone zone = TextUtils.isEmpty(zoneId) ? TimeZone.getDefault() : TimeZone.getTimeZone(zoneId);
        long now = System.currentTimeMillis();
        StringBuilder scheduled = new StringBuilder();
        // Both templates' selected items go into one raw list that holds ModuleItem objects.
        ArrayList sessions = SessionRepository.loadSelected(context, SESSION_TEMPLATE);
        sessions.addAll(SessionRepository.loadSelected(context, SUB_SESSION_TEMPLATE));
        for (Object o : sessions) {
            ModuleItem session = (ModuleItem) o;
            long start = startMillis(new QueryRecord(context, session), zone);
            // Items with no parsable start get no alarm and are not stored in the list.
            if (start < 0)
                continue;
            // 10 × 60000 ms, so a start of 09:00 gives a remindAt of 08:50.
            long remindAt = start - REMINDER_MINUTES * 60000L;
            // Reminders that are already due are skipped, so a session starting within ten minutes
            // gets none.
            if (remindAt <= now)
                continue;
            // RTC_WAKEUP wakes the device at that wall-clock time; on newer Android versions set
            // is inexact, so the alarm may fire somewhat late.
            alarms.set(AlarmManager.RTC_WAKEUP, remindAt, alarmIntent(projectId, session.getTemplateId(), session.getModuleId()));
            if (scheduled.length() > 0)
                scheduled.append(',');
            // Sub-sessions are kept as negative ids.
            scheduled.append(session.getTemplateId() == SESSION_TEMPLATE ? session.getModuleId() : -session.getModuleId());
        }
        // The list is written even when empty, so the next run has nothing stale to cancel.
        AppUtils.putStringPref(context, storeKey(), scheduled.toString());
    }
}
