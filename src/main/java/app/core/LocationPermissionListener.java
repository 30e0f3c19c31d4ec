/*
 * Positive-button handler for the location rationale dialog. It asks for fine location with
 * request code 7, the same code LocationHelper uses for its direct request, so results from both
 * paths arrive with the same code.
 */
package app.core;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

class LocationPermissionListener implements DialogInterface.OnClickListener {
    final Activity activity;

    LocationPermissionListener(Activity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 7);
    }
}
