/*
 * Handles the result of a multi-permission request for an AEPSPayment screen. Once everything is
 * granted and a network is up, it shows a blocking progress dialog and starts the screen's
 * SessionIdTask. On permanent denial it shows a dialog that offers a path to settings.
 */
package aeps.payment

import android.app.ProgressDialog
import android.content.Context
import android.net.ConnectivityManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.prisavan.AEPSPayment
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

class PaymentPermissionListener(private val payment: AEPSPayment) : MultiplePermissionsListener {
    /**
     * The two checks are independent, so permissions denied but not permanently reach neither
     * branch and nothing happens.
     */
    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
        if (report.areAllPermissionsGranted()) {
            val connectivityManager = payment
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = connectivityManager.activeNetworkInfo
            if (networkInfo != null && networkInfo.isConnectedOrConnecting) {
                // Every full grant creates a new dialog on payment. Because it is not cancelable
                // and this listener never dismisses it, it stays up until other code closes it.
                payment.progressDialog = ProgressDialog(payment)
                payment.progressDialog.setMessage("Please wait....")
                payment.progressDialog.setCancelable(false)
                payment.progressDialog.show()
                payment.SessionIdTask().execute()
            } else {
                Toast.makeText(payment, "Please Check internet", Toast.LENGTH_SHORT).show()
            }
        }
        // check for permanent denial of any permission
        if (report.isAnyPermissionPermanentlyDenied) {
            val builder = AlertDialog.Builder(payment)
                .setTitle("Need Permissions")
                .setMessage("This app needs permission to use this feature. You can grant them in app settings.")
                .setPositiveButton("GOTO SETTINGS", AepsSettingsClickListener(payment))
                .setNegativeButton("Cancel", DismissDialogListener.instance)
            val alertDialog = builder.create()
            alertDialog.show()
        }
    }

    override fun onPermissionRationaleShouldBeShown(
        permissions: List<PermissionRequest>,
        token: PermissionToken
    ) {
        // Continues at once without showing any explanation, so the system prompt simply appears
        // again.
        token.continuePermissionRequest()
    }
}
