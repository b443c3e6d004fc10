/*
 * Click handler for the OK button on the dialog that lists image-size errors the server returned
 * for a profile update.
 */
package profile.listeners;

import dev.shreyaspatil.MaterialDialog.AbstractDialog;
import dev.shreyaspatil.MaterialDialog.interfaces.DialogInterface;

public class ImageErrorOkListener implements AbstractDialog.OnClickListener {
    public ImageErrorOkListener(ProfileUpdateResponseListener listener) {
    }

    /**
     * Closes the dialog.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
