/*
 * Cancel button handler for the dialog shown when a save response cannot be decrypted. It only
 * closes the dialog and keeps nothing from its constructor argument.
 */
package app.listeners;

import dev.shreyaspatil.MaterialDialog.AbstractDialog;
import dev.shreyaspatil.MaterialDialog.interfaces.DialogInterface;

public class EditMemberDecryptErrorCancelListener implements AbstractDialog.OnClickListener {
    public EditMemberDecryptErrorCancelListener(EditMemberResponseListener editMemberResponseListener) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
