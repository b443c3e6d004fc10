/*
 * Receives location fixes, logs each one and stores its latitude and longitude as strings on the
 * balance inquiry fragment; status and provider changes are ignored.
 */
package aeps.payment2;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

public final class LocationUpdater implements LocationListener {

    @Override
    public void onLocationChanged(Location location) {
        Log.i("test",
                "Latitute: " +location.getLatitude()+
                        " ; Longitute: " +location.getLongitude());

        // Values go through String.valueOf, so 12.97 becomes "12.97"; each new fix overwrites the
        // last one.
        fragment.setLatitude(String.valueOf(location.getLatitude()));
        fragment.setLongitude(String.valueOf(location.getLongitude()));
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    public final BalanceInquiryFragment fragment;

    public LocationUpdater(BalanceInquiryFragment fragment) {
        this.fragment = fragment;
    }
}
