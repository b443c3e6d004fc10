package app.login;

import androidx.annotation.NonNull;

import dev.shreyaspatil.MaterialDialog.AbstractDialog;
import dev.shreyaspatil.MaterialDialog.interfaces.DialogInterface;

public class DialogClickListener implements AbstractDialog.OnClickListener {

    public DialogClickListener(Object owner) {
    }

    @Override
    public void onClick(@NonNull DialogInterface dialog, int index) {
        // The cast assumes the dialog is an AbstractDialog; anything else throws ClassCastException.
        AbstractDialog materialDialog = (AbstractDialog) dialog;
        materialDialog.dismiss();
    }
}
