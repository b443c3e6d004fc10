/*
 * Tells the user that a permission request on the AEPS payment screen failed. It shows a short
 * toast with the Dexter error text, using the payment activity's application context.
 */
package aeps.payment;

import android.widget.Toast;

import com.prisavan.AEPSPayment;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;

public final class AepsPermissionErrorListener implements PermissionRequestErrorListener {
    public final AEPSPayment paymentActivity;

    @Override // com.karumi.dexter.listener.PermissionRequestErrorListener
    public void onError(DexterError error) {
        // The text reads "Error occurred! " plus the error name.
        Toast.makeText(this.paymentActivity.getApplicationContext(), new StringBuilder("Error occurred! ").append(error.toString()).toString(), Toast.LENGTH_SHORT).show();
    }

    /**
     * The activity is kept only so its application context can be reached when an error arrives.
     */
    public AepsPermissionErrorListener(AEPSPayment payment) {
        this.paymentActivity = payment;
    }
}
