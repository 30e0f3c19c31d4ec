/*
 * Dialog button handler that requests external storage write permission for the given activity.
 * The answer reaches that activity's permission result callback with request code 17.
 */
package app.core;

import android.app.Activity;
import android.content.DialogInterface;

class StoragePermissionListener implements DialogInterface.OnClickListener {
    final Activity activity;

    StoragePermissionListener(Activity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        androidx.core.app.ActivityCompat.requestPermissions(this.activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 17);
    }
}
