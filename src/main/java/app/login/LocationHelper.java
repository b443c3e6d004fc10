/*
 * On construction, asks the location service for the last known GPS fix and falls back to the
 * network provider when GPS has none; the result, which may still be null, is kept in location.
 */
package app.login;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/** The device's last known position, from GPS or else the network provider. */
public class LocationHelper {
    public Context context;
    public LocationManager locationManager;
    public Location location;
    /**
     * latitude and longitude start at 0.0 and are not filled from location anywhere in this class.
     */
    public Double latitude = 0.0;
    public Double longitude = 0.0;

    public LocationHelper(Activity activity) {
        context = activity;
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        try {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            // Without location permission, getLastKnownLocation throws SecurityException. It is
            // caught here, so location stays null and construction still completes.
            e.printStackTrace();
        }
    }
}
