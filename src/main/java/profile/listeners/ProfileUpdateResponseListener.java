/*
 * Handles the server's reply to a profile update and closes the task's progress dialog first. The
 * reply bytes are decrypted; if that yields null, the failure is logged to Crashlytics and an
 * error dialog is shown. Otherwise the text is first compared with fixed service codes: invalid
 * request, server error, PIN required, bad password and deactivated account. Any other text is
 * parsed as JSON. A non-empty "error" array becomes a dialog that states the image limits stored
 * on the Profile activity; with no errors, the "status" value decides between success and failure.
 * All toasts, dialogs and activities use the owning task's Profile activity.
 */
package profile.listeners;

import android.content.Intent;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import dev.shreyaspatil.MaterialDialog.MaterialDialog;
import dev.shreyaspatil.MaterialDialog.model.DialogButton;
import com.fennotro.EnterPIN;
import com.fennotro.profile.Profile;
import com.fennotro.sr_plus.R;

import app.login.ApiUrls;
import app.login.AppUtils;
import app.login.DialogType;
import app.login.RequestType;
import app.login.ServiceCodes;
import app.login.ServiceRequestHandler;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileUpdateResponseListener implements Response.Listener<NetworkResponse> {
    /**
     * Update task whose progress dialog and Profile activity every branch uses; only the
     * constructor sets it.
     */
    public final Profile.UpdateProfileTask owner;

    public ProfileUpdateResponseListener(Profile.UpdateProfileTask owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(NetworkResponse response) {
        // The dialog is closed before any branch runs, so it is not left over the toasts, dialogs
        // or activities opened below. The checks cover a task with no dialog or one that is
        // already closed.
        if (owner.progressDialog != null && owner.progressDialog.isShowing()) {
            owner.progressDialog.dismiss();
        }

        // The body bytes become a String in the platform default charset before AppUtils.decrypt
        // runs. A null result means decryption failed and is handled by the final else branch.
        String responseString = new String(response.data);
        String outputString = AppUtils.decrypt(responseString);

        if (outputString != null) {
            // A reply equal to one of these service codes, compared by its toString(), is handled
            // here and is never parsed as JSON.
            if (outputString.equals(ServiceCodes.CODE_INVALID_REQUEST.toString())) {
                AppUtils.showToast(owner.profile, DialogType.ERROR, owner.profile.getResources().getString(R.string.invalid_request));
            } else if (outputString.equals(ServiceCodes.CODE_SERVER_ERROR.toString())) {
                AppUtils.showToast(owner.profile, DialogType.ERROR, owner.profile.getResources().getString(R.string.something_went_wrong));
            } else if (outputString.equals(ServiceCodes.CODE_PIN_REQUIRED.toString())) {
                // The PIN screen opens on top of Profile without finishing it.
                Intent enterPin = new Intent(owner.profile, EnterPIN.class);
                owner.profile.startActivity(enterPin);
            } else if (outputString.equals(ServiceCodes.CODE_INVALID_PASSWORD.toString())) {
                AppUtils.showToast(owner.profile, DialogType.ERROR, owner.profile.getResources().getString(R.string.invalid_password));
                // A bad password and a deactivated account both show their message and then log
                // the user out.
                AppUtils.logout(owner.profile);
            } else if (outputString.equals(ServiceCodes.CODE_ACCOUNT_DEACTIVATED.toString())) {
                AppUtils.showToast(owner.profile, DialogType.ERROR, owner.profile.getResources().getString(R.string.your_account_has_been_deactivated));
                AppUtils.logout(owner.profile);
            } else {
                try {
                    // Any other text is read as a JSON object. Text that is not JSON, or a missing
                    // "status" or "error" key, throws and ends in the catch below, which shows the
                    // no-response toast.
                    JSONObject jsonObject = new JSONObject(outputString);
                    String status = jsonObject.getString("status");

                    JSONArray errorArray = jsonObject.getJSONArray("error");
                    // A non-empty error array takes priority over status: the update counts as
                    // rejected and the status is not checked.
                    if (errorArray.length() > 0) {
                        StringBuilder errorMsg = new StringBuilder();

                        for (int i = 0; i < errorArray.length(); i++) {
                            // Entries are separated by a blank line, and the first entry gets no
                            // separator.
                            if (i > 0) {
                                errorMsg.append("\n\n");
                            }

                            JSONObject errorObject = errorArray.getJSONObject(i);

                            // Each entry is checked for the keys aadhar_file, pan_file and
                            // photo_file in that order. An entry with none of them adds only its
                            // separator, and one with several uses only the first match. Example:
                            // [{"pan_file":...}] adds the PAN message, a newline, then width,
                            // height and size labels with Profile's panMaxWidth, panMaxHeight and
                            // panMaxKb, ending in " KB".
                            if (errorObject.has("aadhar_file")) {
                                errorMsg.append(owner.profile.getResources().getString(R.string.aadhaar_image_msg))
                                        .append("\n")
                                        .append(owner.profile.getResources().getString(R.string.width)).append(": ").append(owner.profile.aadhaarMaxWidth)
                                        .append(" ")
                                        .append(owner.profile.getResources().getString(R.string.height)).append(": ").append(owner.profile.aadhaarMaxHeight)
                                        .append(" ")
                                        .append(owner.profile.getResources().getString(R.string.size)).append(": ").append(owner.profile.aadhaarMaxKb).append(" KB");
                            } else if (errorObject.has("pan_file")) {
                                errorMsg.append(owner.profile.getResources().getString(R.string.pan_image_msg))
                                        .append("\n")
                                        .append(owner.profile.getResources().getString(R.string.width)).append(": ").append(owner.profile.panMaxWidth)
                                        .append(" ")
                                        .append(owner.profile.getResources().getString(R.string.height)).append(": ").append(owner.profile.panMaxHeight)
                                        .append(" ")
                                        .append(owner.profile.getResources().getString(R.string.size)).append(": ").append(owner.profile.panMaxKb).append(" KB");
                            } else if (errorObject.has("photo_file")) {
                                errorMsg.append(owner.profile.getResources().getString(R.string.photo_image_msg))
                                        .append("\n")
                                        .append(owner.profile.getResources().getString(R.string.width)).append(": ").append(owner.profile.photoMaxWidth)
                                        .append(" ")
                                        .append(owner.profile.getResources().getString(R.string.height)).append(": ").append(owner.profile.photoMaxHeight)
                                        .append(" ")
                                        .append(owner.profile.getResources().getString(R.string.size)).append(": ").append(owner.profile.photoMaxKb).append(" KB");
                            }
                        }
                        String title = owner.profile.getResources().getString(R.string.error);
                        String message = errorMsg.toString();
                        // Both buttons only dismiss the dialog. setCancelable(false) keeps the
                        // dialog from being closed except through these buttons.
                        DialogButton btnPositive = new DialogButton(owner.profile.getResources().getString(R.string.ok), R.drawable.ic_baseline_check_30, new ImageErrorOkListener(this));
                        DialogButton btnNegative = new DialogButton(owner.profile.getResources().getString(R.string.cancel), R.drawable.ic_baseline_close_24, new ImageErrorCancelListener(this));
                        MaterialDialog dialogAlert = new MaterialDialog.Builder(owner.profile).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(btnPositive.getTitle(), btnPositive.getIcon(), btnPositive.getOnClickListener())
                .setNegativeButton(btnNegative.getTitle(), btnNegative.getIcon(), btnNegative.getOnClickListener()).build();
                        dialogAlert.show();
                    } else {
                        // With no errors, only the PROFILE_UPDATED status counts as success; any
                        // other status shows the failure toast and leaves the screen open.
                        if (status.equals(ServiceCodes.PROFILE_UPDATED.toString())) {
                            // In the KYC view the activity is not closed. Instead a follow-up
                            // PROFILE_UPDATE request is sent, with the Profile activity passed as
                            // the first, second and fourth arguments of ServiceRequestHandler.
                            // Outside that view, a success toast is shown and the activity
                            // finishes.
                            if (owner.profile.isKycView) {
                                HashMap<String, String> requestParams = new HashMap<>();
                                // Only the value is encrypted here; the key "request_type" is sent
                                // as plain text.
                                requestParams.put("request_type", AppUtils.encrypt(RequestType.PROFILE_UPDATE.toString()));
                                new ServiceRequestHandler(owner.profile, owner.profile, requestParams, owner.profile, true).submitRequest();
                            } else {
                                AppUtils.showToast(owner.profile, DialogType.SUCCESS, owner.profile.getResources().getString(R.string.profile_updated_successfully));
                                owner.profile.finish();
                            }
                        } else {
                            AppUtils.showToast(owner.profile, DialogType.FAILURE, owner.profile.getResources().getString(R.string.profile_update_failed));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showToast(owner.profile, DialogType.ERROR, owner.profile.getResources().getString(R.string.no_response));
                }
            }
        } else {
            // The URL and the raw undecrypted text are logged before the non-fatal exception is
            // recorded, so the Crashlytics report carries both.
            FirebaseCrashlytics.getInstance().log(ApiUrls.PROFILE_UPDATE_URL);
            FirebaseCrashlytics.getInstance().log(responseString);
            FirebaseCrashlytics.getInstance().recordException(new RuntimeException("Decryption Error"));

            // The user sees a generic error dialog whose two buttons only dismiss it.
            String title = owner.profile.getResources().getString(R.string.error);
            String message = owner.profile.getResources().getString(R.string.error_msg);
            DialogButton btnPositive = new DialogButton(owner.profile.getResources().getString(R.string.ok), R.drawable.ic_baseline_check_30, new DecryptErrorOkListener(this));
            DialogButton btnNegative = new DialogButton(owner.profile.getResources().getString(R.string.cancel), R.drawable.ic_baseline_close_24, new DecryptErrorCancelListener(this));
            MaterialDialog dialogAlert = new MaterialDialog.Builder(owner.profile).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(btnPositive.getTitle(), btnPositive.getIcon(), btnPositive.getOnClickListener())
                .setNegativeButton(btnNegative.getTitle(), btnNegative.getIcon(), btnNegative.getOnClickListener()).build();
            dialogAlert.show();
        }
    }
}
