/*
 * OK button handler for the decryption-failure dialog. Like the cancel handler, it only dismisses
 * the dialog and ignores the listener passed in.
 */
package app.listeners;

import dev.shreyaspatil.MaterialDialog.AbstractDialog;
import dev.shreyaspatil.MaterialDialog.interfaces.DialogInterface;

public class EditMemberDecryptErrorOkListener implements AbstractDialog.OnClickListener {
    public EditMemberDecryptErrorOkListener(EditMemberResponseListener editMemberResponseListener) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
