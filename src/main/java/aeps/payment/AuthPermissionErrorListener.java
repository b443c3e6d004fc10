/*
 * Tells the user that a permission request on the authentication screen failed. It shows a short
 * toast with the Dexter error text, built from the auth activity's application context.
 */
package aeps.payment;

import android.widget.Toast;

import com.prisavan.AuthActivity;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;

public final class AuthPermissionErrorListener implements PermissionRequestErrorListener {
    public final AuthActivity activity;

    @Override // com.karumi.dexter.listener.PermissionRequestErrorListener
    public void onError(DexterError error) {
        // The text reads "Error occurred! " plus the error name.
        Toast.makeText(this.activity.getApplicationContext(), new StringBuilder("Error occurred! ").append(error.toString()).toString(), Toast.LENGTH_SHORT).show();
    }

    /**
     * The activity is held only to reach its application context when an error is reported.
     */
    public AuthPermissionErrorListener(AuthActivity authActivity) {
        this.activity = authActivity;
    }
}
