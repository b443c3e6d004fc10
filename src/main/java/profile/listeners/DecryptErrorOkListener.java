/*
 * Click handler for the OK button on the dialog that ProfileUpdateResponseListener shows when a
 * profile-update reply fails to decrypt.
 */
package profile.listeners;

import dev.shreyaspatil.MaterialDialog.AbstractDialog;
import dev.shreyaspatil.MaterialDialog.interfaces.DialogInterface;

public class DecryptErrorOkListener implements AbstractDialog.OnClickListener {
    public DecryptErrorOkListener(ProfileUpdateResponseListener listener) {
    }

    /**
     * Closes the dialog.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
