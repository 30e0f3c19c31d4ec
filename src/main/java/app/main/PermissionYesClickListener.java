/*
 * Positive-button handler for a permission rationale: it records a Bugsnag breadcrumb and asks for
 * the one stored permission with the stored request code, so the activity's result callback can
 * tell which request answered.
 */
package app.main;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

class PermissionYesClickListener implements DialogInterface.OnClickListener {

    final String permission;
    final int requestCode;
    final PortalActivity activity;

    PermissionYesClickListener(PortalActivity activity, String permission, int requestCode) {
        this.permission = permission;
        this.requestCode = requestCode;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //note we only reach this code if the user accepts.
        com.bugsnag.android.Bugsnag.leaveBreadcrumb("Permission 'YES' button clicked. ");
        // requestPermissions takes an array, and this one holds only the single stored permission.
        String[] permissions = {permission};
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
