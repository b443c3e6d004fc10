package app.login;

import androidx.annotation.NonNull;

public class DialogDismissListener implements e.r.a.c_2.a {

    public DialogDismissListener(CheckRuntimePermissions checkRuntimePermissions) {
    }

    @Override
    public void a(@NonNull e.r.a.g.a dialog, int index) {
        // The dialog must be an e.r.a.c_2, otherwise this cast throws ClassCastException.
        e.r.a.c_2 materialDialog = (e.r.a.c_2) dialog;
        materialDialog.a();
    }
}
