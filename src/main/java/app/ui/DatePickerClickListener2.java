/*
 * Opens a date picker that only allows the schedule's day dates. Each day item's resource string 2
 * is parsed with the supplied format into a Calendar, and any entry that fails to parse is
 * dropped. The picker starts on today's date, uses the owner's header colour for its buttons and
 * accent, and reports the chosen date to the owner as its listener.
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

class DatePickerClickListener2 implements View.OnClickListener {
    final SimpleDateFormat format;
    final ScheduleFragment2 owner;

    DatePickerClickListener2(ScheduleFragment2 owner, SimpleDateFormat format) {
        this.format = format;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        // get dates
        Calendar[] dates = new Calendar[owner.dayItems.size()];
        // Each calendar is stored at its item's indexOf position, so the array keeps dayItems
        // order and a failed parse leaves a null slot.
        for (ModuleItem item : (ArrayList<ModuleItem>) owner.dayItems) {
            String dateString = ResourceCache.getInstance(owner.getContext()).getResourceStringFor(
                    item, 2);
            try {
                Date date = format.parse(dateString);
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                dates[owner.dayItems.indexOf(item)] = cal;
            } catch (Exception e) {
            }
        }
        // Removes null slots so setSelectableDays only receives parsed dates; for example, three
        // items whose second fails to parse give a two-element array.
        ArrayList<Calendar> parsed = new ArrayList<>();
        for (Calendar d : dates) {
            if (d != null) {
                parsed.add(d);
            }
        }
        dates = parsed.toArray(new Calendar[0]);

        // create dialog
        Calendar cal = Calendar.getInstance();
        // Today's date is only the initial selection, and the selectable days set below limit what
        // can be picked.
        DatePickerDialog dp = DatePickerDialog.newInstance(owner, cal.get(Calendar.YEAR), cal
                .get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        dp.setSelectableDays(dates);
        dp.setOkColor(owner.headerColor);
        dp.setCancelColor(
                owner.headerColor);
        dp.setAccentColor(owner.headerColor);
        dp.vibrate(false);
        dp.show(
                owner.getFragmentManager(), "datePicker");
    }
}
