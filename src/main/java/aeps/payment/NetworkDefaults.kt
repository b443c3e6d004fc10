/*
 * Holds stateless helpers in the NetworkUtils singleton inside the NetworkDefaults interface,
 * called as NetworkDefaults.NetworkUtils without an instance. getActiveIpAddress picks Wi-Fi or
 * mobile from the reported network info, then reads the address from WifiManager or from the
 * interface list. getLocalIpv4Address only scans the interfaces. formatTwoDecimals does not depend
 * on either.
 */
package aeps.payment

import android.content.ContentValues
import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.text.format.Formatter
import android.util.Log
import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.util.Enumeration

interface NetworkDefaults {

    object NetworkUtils {


        /**
         * Returns the Wi-Fi address if any Wi-Fi network is connected. Otherwise, when mobile is
         * connected, it returns the first non-loopback interface address, or null if none is found
         * or an error occurs. It returns an empty string when neither is connected, and Wi-Fi wins
         * when both are.
         */
        fun getActiveIpAddress(context: Context): String? {
            val connectivityManager = context
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            var networks = connectivityManager.allNetworkInfo
            var wifiConnected = false
            var mobileConnected = false
            // The flags can only turn true, so a later disconnected entry of the same type never
            // clears them.
            for (network in networks) {
                if (network.typeName.equals("WIFI", ignoreCase = true)) {
                    if (network.isConnected) wifiConnected = true
                }
                if (network.typeName.equals("MOBILE", ignoreCase = true)) {
                    if (network.isConnected) mobileConnected = true
                }
            }


            if (wifiConnected) {
                val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
                val wifiInfo = wifiManager.connectionInfo
                // formatIpAddress reads the packed int lowest byte first, so 0x0100A8C0 becomes
                // 192.168.0.1.
                return Formatter.formatIpAddress(wifiInfo.ipAddress)
            } else if (mobileConnected) {
                try {
                    val interfaces: Enumeration<NetworkInterface> = NetworkInterface.getNetworkInterfaces()
                    while (interfaces.hasMoreElements()) {
                        val intf = interfaces.nextElement()
                        val addrs: Enumeration<InetAddress> = intf.getInetAddresses()
                        while (addrs.hasMoreElements()) {
                            val addr = addrs.nextElement()
                            // This branch does no IPv4 test, so the address returned may be IPv6,
                            // depending on interface order.
                            if (!addr.isLoopbackAddress) {
                                return addr.getHostAddress().toString()
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Any exception is logged here and then falls through to the null return.
                    Log.e("Current IP", e.toString())
                }
                return null
            } else {
                return ""
            }
        }

        /**
         * Text that is not a number throws NumberFormatException. "3.14159" gives "3.14" and "5"
         * gives "5.00", and the default locale may make the separator a comma.
         */
        fun formatTwoDecimals(value: String): String {
            return String.format("%.2f", value.toDouble())
        }


        fun getLocalIpv4Address(): String? {
            try {
                // Returns the first non-loopback IPv4 address found. Returns null if there is none or
                // a SocketException occurs.
                val en: Enumeration<NetworkInterface> = NetworkInterface.getNetworkInterfaces()
                while (en.hasMoreElements()) {
                    val nif: NetworkInterface = en.nextElement()
                    val enumIpAddr: Enumeration<InetAddress> = nif.getInetAddresses()
                    while (enumIpAddr.hasMoreElements()) {
                        val mInetAddress: InetAddress = enumIpAddr.nextElement()
                        if (!mInetAddress.isLoopbackAddress() && mInetAddress is Inet4Address) {
                            val IPaddress: String =
                                mInetAddress.hostAddress
                            Log.i(ContentValues.TAG, "***** IP=$IPaddress")
                            return IPaddress
                        }
                    }
                }
            } catch (ex: SocketException) {
                Log.e(ContentValues.TAG, ex.toString())
            }
            return null
        }
    }

    companion object {
        const val initialValue = 0
    }
}
