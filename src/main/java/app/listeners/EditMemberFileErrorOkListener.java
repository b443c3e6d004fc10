/*
 * OK button handler for the rejected-image dialog. It only dismisses the dialog and does not close
 * the edit screen.
 */
package app.listeners;

import dev.shreyaspatil.MaterialDialog.AbstractDialog;
import dev.shreyaspatil.MaterialDialog.interfaces.DialogInterface;

public class EditMemberFileErrorOkListener implements AbstractDialog.OnClickListener {
    public EditMemberFileErrorOkListener(EditMemberResponseListener editMemberResponseListener) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
