package app.pages;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.core.CalendarUtils;
import app.core.ResourceCache;
import app.core.SectionData;
import app.core.SubtitleFormatter;

/**
 * Groups items into month sections from the current month through twelve months ahead.
 */
public abstract class MonthlyGrouper {

    public static ArrayList buildMonthlyGroups(Context context, ArrayList sourceItems) {

        // maintain a list of all months
        ArrayList monthList = new ArrayList();
        ArrayList result = new ArrayList();
        // Empty or null input returns an empty list without building months.
        if (sourceItems == null || sourceItems.size() == 0) {
            return result;
        }

        // generate all months from today onwards
        String currentDay = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());

        SubtitleFormatter endDate = new SubtitleFormatter(currentDay);
        // Copies are stored because endDate keeps being advanced; that gives 13 months in all.
        monthList.add(new SubtitleFormatter(endDate));

        for (int counter = 0; counter < 12; ++counter) {
            endDate.addMonths(1);

            // add it to the list
            monthList.add(new SubtitleFormatter(endDate));
        }

        // build the list based on items that fall into each month
        ResourceCache settings = ResourceCache.getInstance(context);
        boolean hideOutside = true;
        for (Object element : monthList) {
            SubtitleFormatter month = (SubtitleFormatter) element;
            ArrayList section = CalendarUtils.filterByDateRange(month.getStartDate(), month.getEndDate(), sourceItems, settings);

            // on the first item, check to see if we need to offset it based on the time
            if (hideOutside) {
                hideOutside = false;
                section = CalendarUtils.filterFromDate(new SubtitleFormatter(currentDay), section, settings);
            }

            // Months with no items are left out.
            if (section.size() > 0) {
                SectionData data = new SectionData(section, month.getTitle());
                result.add(data);
            }
        }

        return result;
    }
}
