package app.listeners;

/**
 * OK button handler for the dialog that lists the server's file errors.
 */
public class DialogCallbackTwo implements e.r.a.c_2.a {
    public DialogCallbackTwo(EditMemberResponseListener editMemberResponseListener) {
    }

    @Override
    public void a(e.r.a.g.a dialog, int which) {
        e.r.a.c_2 dialogToClose = (e.r.a.c_2) dialog;
        dialogToClose.a();
    }
}
