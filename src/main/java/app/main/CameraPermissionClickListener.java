/*
 * Positive-button handler for a camera rationale dialog: it leaves a Bugsnag breadcrumb for the
 * click, then asks for the CAMERA permission on the portal activity with request code 5, so the
 * answer arrives at that activity's permission result callback.
 */
package app.main;

import android.Manifest;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

class CameraPermissionClickListener implements DialogInterface.OnClickListener {

    final PortalActivity activity;

    CameraPermissionClickListener(PortalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {


        //note we only reach this code if the user accepts.
        com.bugsnag.android.Bugsnag.leaveBreadcrumb("Start scanner 'YES' button clicked. ");
        String[] permissions = {Manifest.permission.CAMERA};
        ActivityCompat.requestPermissions(activity, permissions, 5);
    }
}
