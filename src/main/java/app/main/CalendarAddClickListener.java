package app.main;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.view.View;

import app.core.CalendarUtils;
import app.module.Identifiable;
import app.ui2.MessageDialog;
import compat.PermissionChecker;
import uk.co.zalravan.ibtm.R;

/**
 * Add-to-calendar button: asks for calendar write access if needed, otherwise adds the item.
 */
class CalendarAddClickListener implements View.OnClickListener {

    final MessageDialog dialog;
    final Identifiable item;
    final ModuleFragment fragment;

    CalendarAddClickListener(ModuleFragment fragment, MessageDialog dialog, Identifiable item) {
        this.dialog = dialog;
        this.item = item;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        // The message dialog closes first so a rationale or system prompt can appear in front.
        dialog.dismiss();

        //check if we have permission to write to the calendar, and if not ask for it
        //using the given permission code.
        if (PermissionChecker.checkSelfPermission(fragment.getActivity(), Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            // The permission's answer comes to the fragment, which adds this session then.
            fragment.calendarItem = item;
            //get user's calendar permission
            boolean showPrompt = fragment.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_CALENDAR);
            // When a rationale should be shown it comes first; otherwise the system prompt is
            // requested directly.
            if (showPrompt) {
                new AlertDialog.Builder(fragment.getActivity())
                        .setTitle(R.string.permission_denied)
                        .setMessage(R.string.permission_calendar)
                        .setPositiveButton(R.string.permission_yes, new CalendarPermissionClickListener(this))
                        .setNegativeButton(R.string.permission_no, new CalendarDeniedClickListener(this))
                        .create().show();
            } else {

                //open permissions dialog.
                fragment.requestPermissions(new String[]{Manifest.permission.WRITE_CALENDAR}, 16);

            }
        }else{

            // Only reached when permission is already granted; after a grant, a new click is
            // needed to add the item.
            CalendarUtils.addToCalendar(fragment.getActivity(), item.getTemplateId(), item.getModuleId());
        }
    }
}
