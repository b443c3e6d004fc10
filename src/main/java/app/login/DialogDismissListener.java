package app.login;

import androidx.annotation.NonNull;

import dev.shreyaspatil.MaterialDialog.AbstractDialog;
import dev.shreyaspatil.MaterialDialog.interfaces.DialogInterface;

public class DialogDismissListener implements AbstractDialog.OnClickListener {

    public DialogDismissListener(Object owner) {
    }

    @Override
    public void onClick(@NonNull DialogInterface dialog, int index) {
        // The dialog must be an AbstractDialog, otherwise this cast throws ClassCastException.
        AbstractDialog materialDialog = (AbstractDialog) dialog;
        materialDialog.dismiss();
    }
}
