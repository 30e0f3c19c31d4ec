/*
 * Negative-button handler for the calendar permission rationale dialog: it only shows a short
 * toast, through the owning click listener's fragment, saying the calendar can't be written
 * without the permission, and it makes no permission request.
 */
package app.main;

import android.content.DialogInterface;
import android.widget.Toast;

import uk.co.zalravan.ibtm.R;

class CalendarDeniedClickListener implements DialogInterface.OnClickListener {

    final CalendarAddClickListener listener;

    CalendarDeniedClickListener(CalendarAddClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

        //tell the user that we can't save to calendar without this permission.
        Toast.makeText(listener.fragment.getActivity()
                , listener.fragment.getResources().getString(R.string.permission_unable_calendar)
                , Toast.LENGTH_SHORT).show();
    }
}
