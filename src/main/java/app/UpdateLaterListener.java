/*
 * Handles a tap by dismissing the dialog it came from. Nothing else happens.
 */
package app;

import com.fennotro.HomeActivity;

import dev.shreyaspatil.MaterialDialog.AbstractDialog;
import dev.shreyaspatil.MaterialDialog.interfaces.DialogInterface;

/** "No" of the update prompt: closes it. */
public class UpdateLaterListener implements AbstractDialog.OnClickListener {
    public final HomeActivity activity;

    public UpdateLaterListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button index which is not checked, so every button routed here only dismisses.
        dialog.dismiss();
    }
}
