package e.j.h.s.a;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.fennotro.sr_plus.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/** The app's network helpers: device IP address, network check and the common Volley error handling. */
public class NetworkUtils {

    /** The device's first non-loopback IPv4 address, or "" when it has none. */
    public static String getDeviceIpAddress(Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** Whether a network connection is available. */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Logs a failed request and tells the user why it failed. */
    public static void handleVolleyError(Context context, VolleyError error, String url) {
        FirebaseCrashlytics.getInstance().log(url);
        FirebaseCrashlytics.getInstance().recordException(error);
        int message = (error instanceof NoConnectionError || error instanceof TimeoutError)
                ? R.string.no_internet_connection : R.string.something_went_wrong;
        Toast.makeText(context, context.getResources().getString(message), Toast.LENGTH_LONG).show();
    }
}
