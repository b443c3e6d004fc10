/*
 * Handles a failed edit-member save request. It closes the task's progress dialog if one is
 * showing, then hands the Volley error to a shared network helper, with the edit screen as context
 * and the app's log tag.
 */
package app.listeners;

import com.fennotro.other_services.EditMember;

import app.login.ApiUrls;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class EditMemberErrorListener implements Response.ErrorListener {
    public final EditMember.UpdateMemberTask state;

    public EditMemberErrorListener(EditMember.UpdateMemberTask updateMemberTask) {
        this.state = updateMemberTask;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (state.progressDialog != null && state.progressDialog.isShowing()) {
            state.progressDialog.dismiss();
        }

        e.j.h.s.a.NetworkUtils.handleVolleyError(state.member, error, ApiUrls.LOG_TAG);
    }
}
