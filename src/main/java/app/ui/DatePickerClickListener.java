/*
 * Opens a date picker on click that allows only the dates of the owner's items. Each item's
 * resource string 2 is parsed with the supplied format into a Calendar. The parsed dates become
 * the picker's only selectable days. The picker starts at today, uses cache colour 8 for its OK,
 * cancel and accent colours, and has the owner as its date listener.
 */
package app.ui;

import android.view.View;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.core.ResourceCache;
import app.module.ModuleItem;

class DatePickerClickListener implements View.OnClickListener{
    final SimpleDateFormat format;
    final DatePagerFragment owner;

    DatePickerClickListener(DatePagerFragment owner, SimpleDateFormat format) {
        this.format = format;
        this.owner = owner;
    }

    public void onClick(View  v) {
        // There is one slot per item, filled at the item's index in the list; a string that fails
        // to parse leaves its slot null.
        Calendar[] dates = new Calendar[this.owner.items.size()];

        for (ModuleItem item : (ArrayList<ModuleItem>)this.owner.items) {
            String dateField = ResourceCache.getInstance(owner.getAppContext()).getResourceStringFor(item, 2);

            try {
                Date parsedDate = this.format.parse(dateField);
                Calendar date = Calendar.getInstance();
                date.setTime(parsedDate);
                dates[this.owner.items.indexOf(item)] = date;
            }
            catch (Exception e) {

            }

        }

        // Null slots are dropped, so an item with an unparsable date adds no selectable day; if no
        // date parses, an empty array is passed on.
        ArrayList<Calendar> parsedDates = new ArrayList<Calendar>();
        for (Calendar date : dates) {
            if (date != null) {
                parsedDates.add(date);
            }
        }

        Calendar now = Calendar.getInstance();
        DatePickerDialog picker = DatePickerDialog.newInstance(owner,now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        picker.setSelectableDays(parsedDates.toArray(new Calendar[0]));
        int highlightColor = ResourceCache.getInstance(owner.getAppContext()).getColor(8);
        picker.setOkColor(highlightColor);
        picker.setCancelColor(highlightColor);
        picker.setAccentColor(highlightColor);
        picker.vibrate(false);
        picker.show(owner.getFragmentManager(), "datePicker");
    }
}
