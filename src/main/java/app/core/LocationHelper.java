package app.core;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Location permission requests and last-known-location lookup.
 */
public abstract class LocationHelper
{
    public static boolean checkLocationPermission(Activity activity)
    {
        return requestLocationPermission(activity, null);
    }

    public static boolean requestLocationPermission(Activity activity, DialogInterface.OnClickListener negativeCallback)
    {
        // A non-zero result means permission is not granted.
        if(ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != 0)
        {
            // Should we show an explanation?
            if(ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION))
            {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                new AlertDialog.Builder(activity)
                        .setTitle(ResourceCache.getInstance(activity).getString(Logger.locationPermissionTitle))
                        .setMessage(ResourceCache.getInstance(activity).getString(Logger.locationPermissionMessage))
                        .setPositiveButton(ResourceCache.getInstance(activity).getString(Logger.locationPermissionPositive), new LocationPermissionListener(activity))
                        .setNegativeButton(ResourceCache.getInstance(activity).getString(Logger.locationPermissionNegative), negativeCallback == null ? null : negativeCallback)
                        .create().show();
            }
            else
            {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 7);
            }

            // Returns false whenever permission is missing, even though a request may now be
            // pending.
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Gets the last location into the two element array `location`.
     *
     * @param context The context.
     * @param location The location array object. Must have a two element length.
     * @return True if a location was obtained, false otherwise.
     */
    public static boolean getLastLocation(Context context, double[] location)
    {
        // Ensure we have two elements
        try
        {
            // The array must hold exactly latitude then longitude; any other length returns false.
            if(location.length != 2)
            {
                throw new Exception();
            }

            // Fetch location service
            final LocationManager manager = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));

            // Fetch last known location
            Location currentLocation = null;
            List<String> providers = manager.getProviders(true);

            // Without fine permission no provider is queried and the result is false.
            if(ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == 0)
            {
                // Providers are tried from the end of the enabled list, taking the first with a
                // known location.
                for(int i = providers.size() - 1; i >= 0; i--)
                {
                    currentLocation = manager.getLastKnownLocation(providers.get(i));

                    if(currentLocation != null)
                    {
                        break;
                    }
                }
            }

            // Process last known location
            if(currentLocation != null)
            {
                location[0] = currentLocation.getLatitude();
                location[1] = currentLocation.getLongitude();
                return true;
            }
        }
        catch(Exception e)
        {}

        return false;
    }
}
