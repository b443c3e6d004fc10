/*
 * Cancel button handler for the dialog that lists rejected images after a save. It only closes the
 * dialog and ignores its constructor argument.
 */
package app.listeners;

import dev.shreyaspatil.MaterialDialog.AbstractDialog;
import dev.shreyaspatil.MaterialDialog.interfaces.DialogInterface;

public class EditMemberFileErrorCancelListener implements AbstractDialog.OnClickListener {
    public EditMemberFileErrorCancelListener(EditMemberResponseListener editMemberResponseListener) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
