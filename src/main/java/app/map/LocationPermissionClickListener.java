package app.map;

import android.Manifest;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

/**
 * Dialog button handler that asks for coarse location permission with request code 4; the result
 * handler must match that code.
 */
class LocationPermissionClickListener implements DialogInterface.OnClickListener
{
    final MapFragment2 owner;

    LocationPermissionClickListener (MapFragment2 o) {
        owner = o;
    }

    /**
     * This method will be invoked when a button in the dialog is clicked.
     *
     * @param dialog The dialog that received the click.
     * @param which  The button that was clicked (e.g.
     *               {@link DialogInterface#BUTTON1}) or the position
     *               of the item clicked.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(owner.getActivity(),
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                4);
    }
}
