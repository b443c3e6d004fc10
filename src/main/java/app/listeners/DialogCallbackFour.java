package app.listeners;

import dev.shreyaspatil.MaterialDialog.AbstractDialog;
import dev.shreyaspatil.MaterialDialog.interfaces.DialogInterface;

/**
 * OK button handler for the dialog shown when decryption fails.
 */
public class DialogCallbackFour implements AbstractDialog.OnClickListener {
    public DialogCallbackFour(EditMemberResponseListener editMemberResponseListener) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DialogInterface dialogToClose = dialog;
        dialogToClose.dismiss();
    }
}
