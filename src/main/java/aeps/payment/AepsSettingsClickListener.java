/*
 * Handles the "go to settings" button of a permission dialog on the AEPS payment screen. It closes
 * the dialog and opens the system page where the user can grant permissions by hand.
 */
package aeps.payment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.prisavan.AEPSPayment;

public final class AepsSettingsClickListener implements DialogInterface.OnClickListener {
    public final AEPSPayment payment;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog is closed first so it is not left open behind the settings screen when the
        // user returns.
        dialog.dismiss();
        // Opens this app's page in the system settings
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", this.payment.getPackageName(), null));
        // The settings screen is started for a result with request code 101, so any result
        // handling in the payment activity has to check that same code.
        this.payment.startActivityForResult(intent, 101);
    }

    public AepsSettingsClickListener(AEPSPayment payment) {
        this.payment = payment;
    }
}
