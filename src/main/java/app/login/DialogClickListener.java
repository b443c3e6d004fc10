package app.login;

import androidx.annotation.NonNull;

public class DialogClickListener implements e.r.a.c_2.a {

    public DialogClickListener(CheckRuntimePermissions checkRuntimePermissions) {
    }

    @Override
    public void a(@NonNull e.r.a.g.a dialog, int index) {
        // The cast assumes the dialog is an e.r.a.c_2; anything else throws ClassCastException.
        e.r.a.c_2 materialDialog = (e.r.a.c_2) dialog;
        materialDialog.a();
    }
}
