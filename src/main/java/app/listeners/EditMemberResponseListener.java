/*
 * Handles the server's reply to an edit-member save. The raw body is decrypted first, and a null
 * result counts as a decryption failure, which is logged to Crashlytics and shown in an error
 * dialog. Decrypted text equal to one of the service codes is handled directly with a toast, the
 * PIN screen or a logout. Any other text is parsed as JSON holding an error array and a status.
 * Image errors are gathered into one dialog, while an empty array leads either to a success toast
 * that closes the screen or to a failure toast.
 */
package app.listeners;

import android.content.Intent;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fennotro.EnterPIN;
import com.fennotro.other_services.EditMember;
import com.fennotro.sr_plus.R;

import app.login.ApiUrls;
import app.login.AppUtils;
import app.login.DialogType;
import app.login.ServiceCodes;

import dev.shreyaspatil.MaterialDialog.AbstractDialog;
import dev.shreyaspatil.MaterialDialog.MaterialDialog;
import dev.shreyaspatil.MaterialDialog.model.DialogButton;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shares the update task with the upload request and the error listener. Through that task it
 * reaches the progress dialog and the edit screen, which serves as context and supplies the image
 * limits.
 */
public class EditMemberResponseListener implements Response.Listener<NetworkResponse> {
    public final EditMember.UpdateMemberTask state;

    public EditMemberResponseListener(EditMember.UpdateMemberTask editMemberTask) {
        this.state = editMemberTask;
    }

    @Override
    public void onResponse(NetworkResponse response) {
        // The progress dialog is closed first so it does not stay up behind a toast, a dialog or a
        // finished screen.
        if (state.progressDialog != null && state.progressDialog.isShowing()) {
            state.progressDialog.dismiss();
        }

        // The body bytes are turned into text with the platform's default charset before
        // decryption.
        String responseStr = new String(response.data);

        String jsonStr = AppUtils.decrypt(responseStr);
        // A null from decrypt sends control to the final else branch, which handles decryption
        // failures.
        if (jsonStr != null) {
            // Service codes are compared against the whole decrypted text. A code only matches
            // when the server sends it on its own, not inside JSON.
            if (jsonStr.equals(ServiceCodes.CODE_INVALID_REQUEST.toString())) {
                AppUtils.showToast(state.member, DialogType.ERROR, state.member.getResources().getString(R.string.invalid_request));
            } else if (jsonStr.equals(ServiceCodes.CODE_SERVER_ERROR.toString())) {
                AppUtils.showToast(state.member, DialogType.ERROR, state.member.getResources().getString(R.string.something_went_wrong));
            } else if (jsonStr.equals(ServiceCodes.CODE_PIN_REQUIRED.toString())) {
                // A PIN requirement opens the PIN entry screen on top of the edit screen without
                // closing it.
                Intent enterPIN = new Intent(state.member, EnterPIN.class);
                state.member.startActivity(enterPIN);
            } else if (jsonStr.equals(ServiceCodes.CODE_INVALID_PASSWORD.toString())) {
                AppUtils.showToast(state.member, DialogType.ERROR, state.member.getResources().getString(R.string.invalid_password));
                // An invalid password, like a deactivated account below, shows its message and
                // then logs the user out.
                AppUtils.logout(state.member);
            } else if (jsonStr.equals(ServiceCodes.CODE_ACCOUNT_DEACTIVATED.toString())) {
                AppUtils.showToast(state.member, DialogType.ERROR, state.member.getResources().getString(R.string.your_account_has_been_deactivated));
                AppUtils.logout(state.member);
            } else {
                try {
                    // Both status and error must be present. A missing key or malformed JSON
                    // throws, and the catch below then shows a no-response toast.
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    String status = jsonObject.getString("status");
                    JSONArray errorArray = jsonObject.getJSONArray("error");
                    // A non-empty error array takes priority: status is read but not compared in
                    // this case.
                    if (errorArray.length() > 0) {
                        StringBuilder errorMsg = new StringBuilder();
                        for (int i = 0; i < errorArray.length(); i++) {
                            // Entries after the first are joined with a blank line, so two
                            // messages read as "first\n\nsecond".
                            if (i > 0) errorMsg.append("\n\n");
                            JSONObject errorJsonObject = errorArray.getJSONObject(i);
                            // Each entry is checked for aadhar_file, then pan_file, then
                            // photo_file, which are the multipart part names used by the upload
                            // request. Only the first key found adds text.
                            if (errorJsonObject.has("aadhar_file")) {
                                errorMsg.append(state.member.getResources().getString(R.string.aadhaar_image_msg));
                                errorMsg.append("\n");
                                // The limits come from the edit screen, so limits of 800, 600 and
                                // 200 give a line such as "<width>: 800 <height>: 600 <size>: 200
                                // KB".
                                errorMsg.append(state.member.getResources().getString(R.string.width) + ": " + state.member.aadhaarMaxWidth);
                                errorMsg.append(" " + state.member.getResources().getString(R.string.height) + ": " + state.member.aadhaarMaxHeight);
                                errorMsg.append(" " + state.member.getResources().getString(R.string.size) + ": " + state.member.aadhaarMaxKb + " KB");
                            } else if (errorJsonObject.has("pan_file")) {
                                errorMsg.append(state.member.getResources().getString(R.string.pan_image_msg));
                                errorMsg.append("\n");
                                errorMsg.append(state.member.getResources().getString(R.string.width) + ": " + state.member.panMaxWidth);
                                errorMsg.append(" " + state.member.getResources().getString(R.string.height) + ": " + state.member.panMaxHeight);
                                errorMsg.append(" " + state.member.getResources().getString(R.string.size) + ": " + state.member.panMaxKb + " KB");
                            } else if (errorJsonObject.has("photo_file")) {
                                errorMsg.append(state.member.getResources().getString(R.string.photo_image_msg));
                                errorMsg.append("\n");
                                errorMsg.append(state.member.getResources().getString(R.string.width) + ": " + state.member.photoMaxWidth);
                                errorMsg.append(" " + state.member.getResources().getString(R.string.height) + ": " + state.member.photoMaxHeight);
                                errorMsg.append(" " + state.member.getResources().getString(R.string.size) + ": " + state.member.photoMaxKb + " KB");
                            }
                        }

                        // One dialog listing every reported error
                        String title = state.member.getResources().getString(R.string.error);
                        String message = errorMsg.toString();
                        String positiveBtnText = state.member.getResources().getString(R.string.ok);
                        // The dialog is built non-cancelable, so its buttons are the only way out.
                        // Both buttons only dismiss it, and the screen stays open so the user can
                        // pick new images.
                        AbstractDialog.OnClickListener positiveBtnClick = new EditMemberFileErrorOkListener(this);
                        DialogButton positiveButton = new DialogButton(positiveBtnText, R.drawable.ic_baseline_check_30, positiveBtnClick);
                        String negativeBtnText = state.member.getResources().getString(R.string.cancel);
                        AbstractDialog.OnClickListener negativeBtnClick = new EditMemberFileErrorCancelListener(this);
                        DialogButton negativeButton = new DialogButton(negativeBtnText, R.drawable.ic_baseline_close_24, negativeBtnClick);
                        MaterialDialog dialog = new MaterialDialog.Builder(state.member).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(positiveButton.getTitle(), positiveButton.getIcon(), positiveButton.getOnClickListener())
                .setNegativeButton(negativeButton.getTitle(), negativeButton.getIcon(), negativeButton.getOnClickListener()).build();
                        dialog.show();
                    } else {
                        // Status is compared with the service code strings; any other value shows
                        // nothing.
                        if (status.equals(ServiceCodes.SUCCESS.toString())) {
                            AppUtils.showToast(state.member, DialogType.SUCCESS, state.member.getResources().getString(R.string.member_updated_successfully));
                            // On success the edit screen is closed after the toast.
                            state.member.finish();
                        } else if (status.equals(ServiceCodes.FAILURE.toString())) {
                            AppUtils.showToast(state.member, DialogType.FAILURE, state.member.getResources().getString(R.string.failed_to_update_member));
                        }
                    }
                } catch (Exception e) {
                    // Any exception in parsing or in building the messages is caught here.
                    e.printStackTrace();
                    AppUtils.showToast(state.member, DialogType.ERROR, state.member.getResources().getString(R.string.no_response));
                }
            }
        } else {
            // The log tag and the raw body that could not be decrypted are logged before a
            // Decryption Error exception is recorded, so the report carries the response text.
            FirebaseCrashlytics.getInstance().log(ApiUrls.LOG_TAG);
            FirebaseCrashlytics.getInstance().log(responseStr);
            FirebaseCrashlytics.getInstance().recordException(new RuntimeException("Decryption Error"));

            String title = state.member.getResources().getString(R.string.error);
            String message = state.member.getResources().getString(R.string.error_msg);
            String positiveBtnText = state.member.getResources().getString(R.string.ok);
            // This builds the same non-cancelable OK/Cancel dialog as the image-error case, with a
            // general error message. Both buttons only dismiss it.
            AbstractDialog.OnClickListener positiveBtnClick = new EditMemberDecryptErrorOkListener(this);
            DialogButton positiveButton = new DialogButton(positiveBtnText, R.drawable.ic_baseline_check_30, positiveBtnClick);
            String negativeBtnText = state.member.getResources().getString(R.string.cancel);
            AbstractDialog.OnClickListener negativeBtnClick = new EditMemberDecryptErrorCancelListener(this);
            DialogButton negativeButton = new DialogButton(negativeBtnText, R.drawable.ic_baseline_close_24, negativeBtnClick);
            MaterialDialog dialog = new MaterialDialog.Builder(state.member).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(positiveButton.getTitle(), positiveButton.getIcon(), positiveButton.getOnClickListener())
                .setNegativeButton(negativeButton.getTitle(), negativeButton.getIcon(), negativeButton.getOnClickListener()).build();
            dialog.show();
        }
    }
}
