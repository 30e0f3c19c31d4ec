/*
 * Turns raw strings from the server and ResourceCache into display text, such as 12-hour times and
 * time ranges, long and short dates, Celsius with Fahrenheit, percentages, URL and colour
 * prefixes, relative timestamps and weather icons. It also checks stored coordinates. The date,
 * temperature and coordinate helpers catch parse failures and return an empty string or false. The
 * range helpers build on formatHour, which never returns null.
 */
package app.core;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.module.ModuleItem;
import uk.co.zalravan.ibtm.R;

public abstract class FormatUtils {
    /**
     * Reads the first two characters as a 24-hour hour and keeps characters 2 to 4, normally
     * ":mm". For example, "14:30:00" gives "2:30pm", "09:05" gives "9:05am", "12:00" gives
     * "12:00pm" and "00:15" gives "0:15am". A non-numeric hour throws NumberFormatException.
     */
    public static String formatHour(String t) {
        if (t == null || t.length() < 5) {
            return "";
        }

        String tmp;
        tmp = t.substring(0, 2);
        int hour = Integer.parseInt(tmp);
        if (hour < 12)
            tmp = hour + t.substring(2, 5) + "am";
        else {
            if (hour > 12) {
                tmp = hour - 12 + t.substring(2, 5) + "pm";
            } else {
                tmp = hour + t.substring(2, 5) + "pm";
            }
        }

        return tmp;
    }

    public static String ensureHttp(String address) {
        if (!address.startsWith("http://") && !address.startsWith("https://"))
            address = "http://" + address;
        return address;
    }

    public static String formatTemperature(String temperature) {
        try {
            float c = Float.parseFloat(temperature);
            float f = (((float) 1.8) * c) + 32;
            // Both values are truncated, not rounded, and non-negative single-digit readings get
            // two extra spaces so the separator lines up. For example, "21.6" gives c = 21 and f =
            // 70.88, printed as 21 and 70, while "5" prints 5 and 41 with the padding.
            return String.format(Locale.ENGLISH, "%d°c %s  |   %d°f", (int) c, ((int) c) < 10 && ((int) c) >= 0 ? "  " : "", (int) f);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Parses yyyy-MM-dd, plus HH:mm when time is true, and prints an unpadded day, the full month
     * name and the year, plus a 12-hour time with an am/pm marker when time is set. Any parse
     * failure, null included, yields an empty string.
     */
    public static String formatDate(String date, boolean time) {
        try {
            Date d;
            if (time) {
                // HH is the 0-23 hour field, so the input hour is read as a 24-hour time.
                d = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).parse(date);
                return new SimpleDateFormat("d MMMM yyyy h:mmaaa", Locale.ENGLISH).format(d);
            } else {
                d = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date);
                return new SimpleDateFormat("d MMMM yyyy", Locale.ENGLISH).format(d);
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Same output as formatDate when time is true. Without time it prints the short weekday, day
     * and full month, with no year.
     */
    public static String formatShortDate(String date, boolean time) {
        try {
            Date d;
            if (time) {
                d = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).parse(date);
                return new SimpleDateFormat("d MMMM yyyy h:mmaaa", Locale.ENGLISH).format(d);
            } else {
                d = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date);
                return new SimpleDateFormat("E d MMMM", Locale.ENGLISH).format(d);
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Rounds up after scaling, so 0.123 becomes 12.3 and then "13%".
     */
    public static String formatPercent(double percent) {
        percent *= 100;
        return (int) Math.ceil(percent) + "%";
    }

    /**
     * Adds a leading # only when absent, so "FF0000" becomes "#FF0000" and "#FF0000" is returned
     * unchanged.
     */
    public static String ensureHashPrefix(String value) {
        if (!value.startsWith("#")) {
            return "#" + value;
        }

        return value;
    }

    public static String formatTimeRange(int templateId, int itemId, ResourceCache appConfig) {
        // 100: start time, 101: finish time
        String startHour = FormatUtils.formatHour(appConfig.getValue(templateId, itemId, 100));
        String finishHour = FormatUtils.formatHour(appConfig.getValue(templateId, itemId, 101));

        if (startHour == null || startHour.length() == 0) {
            return "";
        }

        // A missing start gives "", and a non-empty finish that differs from the start gives
        // "start - finish". Otherwise the start is shown alone, except when the finish is
        // "0:00am": reaching this branch non-empty means it equals the start, and the result is
        // "". So "00:00" to "00:00" yields "", while "09:00" with no finish yields "9:00am".
        if (finishHour != null && finishHour.length() != 0 && !finishHour.equals(startHour))
            startHour = startHour + " - " + finishHour;
        else if (finishHour.equals("0:00am"))
            startHour = "";

        return startHour;
    }

    /**
     * Joins times like formatTimeRange but without the midnight case. "09:00" and "17:30" give
     * "9:00am - 5:30pm", and equal times give the start alone.
     */
    public static String formatStartEnd(String stHour, String endHour) {
        stHour = FormatUtils.formatHour(stHour);
        endHour = FormatUtils.formatHour(endHour);

        if (stHour == null || stHour.length() == 0)
            return "";

        if (endHour != null && endHour.length() != 0 && !endHour.equals(stHour))
            stHour = stHour + " - " + endHour;

        return stHour;
    }

    public static String formatEventTimeRange(ModuleItem item, ResourceCache config) {
        // The item's module id is used as the item id for the ResourceCache lookups.
        return formatTimeRange(item.getTemplateId(), item.getModuleId(), config);
    }

    /**
     * Compares year and day-of-year with now. The same day shows only the time, the previous day
     * of the same year shows "Yesterday at", other days this year show day and month, and other
     * years add the year. The last day of the previous year, seen on the first of January, takes
     * the year branch.
     */
    public static String formatRelativeTime(Calendar cal) {
        Calendar now = Calendar.getInstance();
        if (now.get(Calendar.YEAR) == cal.get(Calendar.YEAR)) {
            if (now.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR)) {
                return new SimpleDateFormat("h:mm a", Locale.ENGLISH).format(cal.getTime());
            } else if (now.get(Calendar.DAY_OF_YEAR) - 1 == cal.get(Calendar.DAY_OF_YEAR)) {
                return new SimpleDateFormat("'Yesterday at' h:mm a", Locale.ENGLISH).format(cal.getTime());
            } else {
                return new SimpleDateFormat("dd MMM 'at' h:mm a", Locale.ENGLISH).format(cal.getTime());
            }
        } else {
            return new SimpleDateFormat("dd MMM yyyy 'at' h:mm a", Locale.ENGLISH).format(cal.getTime());
        }
    }

    /**
     * Wind, fog and any unrecognised code all fall back to the cloudy icon. A null code throws.
     */
    public static int getWeatherIcon(String code) {
        if (code.equals("clear-day")) {
            return R.drawable.w_clear_day;
        } else if (code.equals("clear-night")) {
            return R.drawable.w_clear_night;
        } else if (code.equals("partly-cloudy-day")) {
            return R.drawable.w_slightly_cloudy_day;
        } else if (code.equals("partly-cloudy-night")) {
            return R.drawable.w_slightly_cloudy_night;
        } else if (code.equals("cloudy")) {
            return R.drawable.w_cloudy;
        } else if (code.equals("rain")) {
            return R.drawable.w_rain;
        } else if (code.equals("snow")) {
            return R.drawable.w_snow;
        } else if (code.equals("sleet")) {
            return R.drawable.w_sleet;
        } else if (code.equals("wind")) {
            return R.drawable.w_cloudy;
        } else if (code.equals("fog")) {
            return R.drawable.w_cloudy;
        } else {
            return R.drawable.w_cloudy;
        }
    }


    /**
     * Longitude is checked first, and any failure returns false at once: missing, empty,
     * unparseable, or outside ±180 for longitude and ±90 for latitude. For example, longitude
     * "200" fails before latitude is read. The bounds are inclusive, so exactly 180 passes.
     */
    public static boolean hasValidCoordinates(ResourceCache ac, int templateId, int itemId)
    {
        try
        {
            // 121: longitude
            String longitudeValue = ac.getValue(templateId, itemId, 121);

            if(longitudeValue == null || longitudeValue.length() == 0)
            {
                return false;
            }

            float longitude = Float.parseFloat(longitudeValue);

            if(longitude > 180 || longitude < -180)
            {
                return false;
            }

            // 120: latitude
            String latitudeValue = ac.getValue(templateId, itemId, 120);

            if(latitudeValue == null || latitudeValue.length() == 0)
            {
                return false;
            }

            float latitude = Float.parseFloat(latitudeValue);

            if(latitude > 90 || latitude < -90)
            {
                return false;
            }
        }
        catch(Exception e)
        {
            return false;
        }

        return true;
    }
}
