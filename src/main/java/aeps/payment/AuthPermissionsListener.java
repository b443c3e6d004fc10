/*
 * Handles the result of a multi-permission request on the authentication screen. When Dexter
 * reports that any permission was permanently denied, it builds an alert that explains why. That
 * alert offers to open the app's settings or to cancel, and uses the two click listeners for those
 * choices.
 */
package aeps.payment;

import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;

import com.prisavan.AuthActivity;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

public final class AuthPermissionsListener implements MultiplePermissionsListener {
    public final AuthActivity activity;

    public AuthPermissionsListener(AuthActivity authActivity) {
        this.activity = authActivity;
    }

    @Override // com.karumi.dexter.listener.multi.MultiplePermissionsListener
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
        // Continuing at once skips any custom rationale, and Dexter goes straight on to the system
        // permission prompt.
        permissionToken.continuePermissionRequest();
    }

    @Override // com.karumi.dexter.listener.multi.MultiplePermissionsListener
    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
        multiplePermissionsReport.areAllPermissionsGranted();
        // Only a permanent denial shows the dialog, because the system will no longer prompt for
        // it. Granted or merely denied permissions produce no visible response here.
        if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied()) {
            AuthActivity authActivity = this.activity;
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(authActivity);
            dialogBuilder.setTitle("Need Permissions");
            dialogBuilder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
            // The same activity instance is passed, so the settings screen's result returns to it
            // with request code 101.
            dialogBuilder.setPositiveButton("GOTO SETTINGS", new AuthSettingsClickListener(authActivity));
            // The shared stateless listener only closes the dialog.
            dialogBuilder.setNegativeButton("Cancel", CancelDialogListener.instance);
            Dialog dialog = dialogBuilder.create();
            dialog.show();
        }
    }
}
