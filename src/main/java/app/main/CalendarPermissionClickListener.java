/*
 * Positive-button handler for the calendar permission rationale: it asks for WRITE_CALENDAR
 * through the fragment with request code 16, the same code the direct request uses, so both paths
 * reach the fragment with one code.
 */
package app.main;

import android.Manifest;
import android.content.DialogInterface;

class CalendarPermissionClickListener implements DialogInterface.OnClickListener {

    final CalendarAddClickListener listener;

    CalendarPermissionClickListener(CalendarAddClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

        //note we only reach this code if the user accepts.
        listener.fragment.requestPermissions(new String[]{Manifest.permission.WRITE_CALENDAR}, 16);
    }
}
