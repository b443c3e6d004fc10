/*
 * Closes the dialog it is attached to. One shared, stateless instance serves as the Cancel button
 * of permission prompts.
 */
package aeps.payment;

import android.content.DialogInterface;

public final class CancelDialogListener implements DialogInterface.OnClickListener {
    public static final CancelDialogListener instance = new CancelDialogListener();

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
