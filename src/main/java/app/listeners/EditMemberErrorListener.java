package app.listeners;

import com.fennotro.other_services.EditMember;

import app.login.ApiUrls;

import e.b.b.p;
import e.b.b.t;

/**
 * Network failure path for the member update. It hides the progress dialog, then passes the error
 * and log tag on.
 */
public class EditMemberErrorListener implements p.a {
    public final EditMember.UpdateMemberTask state;

    public EditMemberErrorListener(EditMember.UpdateMemberTask updateMemberTask) {
        this.state = updateMemberTask;
    }

    @Override
    public void a(t error) {
        // The null and isShowing checks let this run whether or not the dialog is currently up.
        if (state.progressDialog != null && state.progressDialog.isShowing()) {
            state.progressDialog.dismiss();
        }

        e.j.h.s.a.g_2.f(state.member, error, ApiUrls.LOG_TAG);
    }
}
