/*
 * Handles a failed profile-update request. It closes the task's progress dialog if that dialog is
 * still showing. It then passes the Profile activity, the Volley error and the profile-update URL
 * to NetworkUtils.handleVolleyError.
 */
package profile.listeners;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fennotro.profile.Profile;

import app.login.ApiUrls;

public class ProfileUpdateErrorListener implements Response.ErrorListener {
    public final Profile.UpdateProfileTask owner;

    public ProfileUpdateErrorListener(Profile.UpdateProfileTask owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if(owner.progressDialog != null && owner.progressDialog.isShowing()){
            owner.progressDialog.dismiss();
        }
        e.j.h.s.a.NetworkUtils.handleVolleyError(owner.profile, error, ApiUrls.PROFILE_UPDATE_URL);
    }
}
