package app.listeners;

/**
 * Cancel button handler for the dialog shown when decryption fails.
 */
public class DialogCallbackThree implements e.r.a.c_2.a {
    public DialogCallbackThree(EditMemberResponseListener editMemberResponseListener) {
    }

    @Override
    public void a(e.r.a.g.a dialog, int which) {
        e.r.a.c_2 dialogToClose = (e.r.a.c_2) dialog;
        dialogToClose.a();
    }
}
