/*
 * Builds a calendar entry from cached resource strings for a module, inserts it through the
 * CalendarContract provider and opens it in the calendar app; it also filters module lists by date
 * strings. addToCalendar computes start and end times in the project time zone read from resource
 * (1, 1, 12), falling back to the device zone when that is empty. Only templates 22 and 101 get
 * dates set; for any other template both ends keep the current time. Dates are handled as text:
 * parseIntArray splits year-month-day and hour:minute strings into integers, while the filters
 * rely on lexical string order.
 */
package app.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import app.module.ModuleItem;
import app.module.ModuleQueries;

public abstract class CalendarUtils {

    /**
     * Add the event with specified template id and module id to the Calendar App.
     *
     * @param context,    The context from which this function is called.
     * @param templateId, the template id of the event.
     * @param moduleId,   the module id of the event.
     */
    public static void addToCalendar(Context context, int templateId, int moduleId) {
        ResourceCache rc = ResourceCache.getInstance(context);

        Calendar event = Calendar.getInstance();
        Calendar endEvent = Calendar.getInstance();
        String location = "";

        try {
            String zoneId = rc.getResourceString(1, 1, 12);
            TimeZone projectZone = TextUtils.isEmpty(zoneId) ? TimeZone.getDefault() : TimeZone.getTimeZone(zoneId);
            event.setTimeZone(projectZone);
            endEvent.setTimeZone(projectZone);
            // For template 22 the day comes from the ancestor module's field 2, and the times come
            // from this module's fields 100 and 101.
            if (templateId == 22) {
                ModuleItem parentModule = ModuleQueries.loadParentModule(context, templateId, moduleId);

                // Go up one more level when the parent has template 23
                if (parentModule.getTemplateId() == 23) {
                    parentModule = ModuleQueries.loadParentModule(context, parentModule.getTemplateId(), parentModule.getModuleId());
                }
                int showTemplateId = parentModule.getTemplateId();
                int showModuleId = parentModule.getModuleId();
                int[] date = parseIntArray(ResourceCache.getInstance(context).getResourceString(showTemplateId, showModuleId, 2), "-");
                int[] start = parseIntArray(ResourceCache.getInstance(context).getResourceString(templateId, moduleId, 100), ":");
                int[] end = parseIntArray(ResourceCache.getInstance(context).getResourceString(templateId, moduleId, 101), ":");
                // Calendar months are zero-based, so the parsed month is reduced by one. For
                // example, date parts [y, 5, 7] with start "09:30" set month index 4, day 7, hour
                // 9, minute 30.
                event.set(date[0], date[1] - 1, date[2], start[0], start[1]);
                endEvent.set(date[0], date[1] - 1, date[2], end[0], end[1]);

                // A zero link value means there is no linked location module, so location stays
                // empty and is left out of the event.
                if (rc.getLinkValue(templateId, moduleId, 97) != 0) {
                    location = rc.getResourceString(97, rc.getLinkValue(templateId, moduleId, 97), 1);
                }

            } else if (templateId == 101) {
                // Use the start and end dates, both at 08:00.
                int[] date = parseIntArray(ResourceCache.getInstance(context).getResourceString(templateId, moduleId, 102), "-");
                int[] end = parseIntArray(ResourceCache.getInstance(context).getResourceString(templateId, moduleId, 103), "-");
                event.set(date[0], date[1] - 1, date[2], 8, 0);
                endEvent.set(end[0], end[1] - 1, end[2], 8, 0);
            }


            // Insert the event to the Calendar
            ContentResolver cr = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.DTSTART, event.getTimeInMillis());
            values.put(CalendarContract.Events.DTEND, endEvent.getTimeInMillis());

            String title = ResourceCache.getInstance(context).getResourceString(templateId, moduleId, 1);
            values.put(CalendarContract.Events.TITLE, title);

            // The event always goes into the calendar with id 1.
            values.put(CalendarContract.Events.CALENDAR_ID, 1L);

            // Mark as BUSY
            values.put(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);

            String timezone = rc.getResourceString(1, 1, 12);
            values.put(CalendarContract.Events.EVENT_TIMEZONE, timezone);

            if (!TextUtils.isEmpty(location)) {
                values.put(CalendarContract.Events.EVENT_LOCATION, location);
            }

            // insert returns the new event's Uri, which the ACTION_VIEW intent then opens, with
            // the begin and end times passed as extras.
            Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);

            // Open in Calendar App
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.getTimeInMillis());
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endEvent.getTimeInMillis());
            intent.setData(uri);
            context.startActivity(intent);
        } catch (SecurityException ex) {
            throw ex;
        } catch (Exception ex) {
            Log.e("Error", ex.getMessage());
            Toast.makeText(context, rc.getLabel(Logger.LABEL_CALENDAR_ERROR), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Keeps modules whose range from field 102 to field 103 overlaps the range from dateStart to
     * dateEnd, with both ends inclusive. A module is dropped if it starts after dateEnd or ends
     * before dateStart. The comparison is lexical, so it matches date order only when all strings
     * share one zero-padded layout. A new list is returned in input order, and the input list is
     * left unchanged.
     */
    public static ArrayList filterByDateRange(String dateStart, String dateEnd, ArrayList modules, ResourceCache rc) {
        ArrayList modulesFiltered = new ArrayList();

        for (Object m : modules) {
            ModuleItem module = (ModuleItem) m;
            String sds = rc.getResourceString(module.getTemplateId(), module.getModuleId(), 102);
            if (sds.compareTo(dateEnd) > 0)
                continue;

            String eds = rc.getResourceString(module.getTemplateId(), module.getModuleId(), 103);
            if (eds.compareTo(dateStart) < 0)
                continue;

            modulesFiltered.add(module);
        }

        return modulesFiltered;
    }


    /**
     * Keeps modules whose end string (field 103) is not lexically before dateStart.toString(),
     * which means those ending on or after that day. Input order is preserved.
     */
    public static ArrayList filterFromDate(SubtitleFormatter dateStart, ArrayList modules, ResourceCache rc) {
        String sDate = dateStart.toString();

        ArrayList modulesFiltered = new ArrayList();

        for (Object m : modules) {
            ModuleItem module = (ModuleItem) m;
            String eds = rc.getResourceString(module.getTemplateId(), module.getModuleId(), 103);
            if (eds.compareTo(sDate) < 0)
                continue;

            modulesFiltered.add(module);
        }

        return modulesFiltered;
    }

    /**
     * The separator is treated as a regular expression by String.split. A non-numeric part throws
     * NumberFormatException. Fewer parts than a caller indexes lead to an index error. In
     * addToCalendar, both of these land in its general catch.
     */
    private static int[] parseIntArray(String input, String separator) {
        String[] parts = input.split(separator);
        int[] result = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            result[i] = Integer.parseInt(parts[i]);
        }
        return result;
    }
}
