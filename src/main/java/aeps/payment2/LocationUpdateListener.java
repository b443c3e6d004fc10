/*
 * Receives location fixes and copies each latitude and longitude into the cash-withdrawal fragment
 * as decimal strings, after logging them. Provider and status changes are ignored.
 */
package aeps.payment2;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

public final class LocationUpdateListener implements LocationListener {
    public final CashWithdrawalFragment fragment;

    public LocationUpdateListener(CashWithdrawalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLocationChanged(Location location) {
        // A null fix throws instead of being skipped.
        if (location == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("Latitute: ");
        sb.append(location.getLatitude());
        sb.append(" ; Longitute: ");
        sb.append(location.getLongitude());
        Log.i("test", sb.toString());
        // The fragment keeps plain strings, so a fix at 12.5, 77.25 is stored as "12.5" and
        // "77.25" by String.valueOf(double), and each update overwrites the previous one.
        this.fragment.latitude = String.valueOf(location.getLatitude());
        this.fragment.longitude = String.valueOf(location.getLongitude());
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
}
