/*
 * Volley success handler for LoginTask. It hides the progress dialog, decrypts the body with
 * AppUtils.decrypt and compares the whole plain text against ServiceCodes values. Known error
 * codes end in a toast, a logout or the PIN screen. Any other text goes to the task's listener as
 * a successful result. A body that cannot be decrypted is logged to Crashlytics and shown in an
 * error dialog.
 */
package app.login;

import android.content.Intent;

import com.fennotro.EnterPIN;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import dev.shreyaspatil.MaterialDialog.MaterialDialog;
import com.fennotro.sr_plus.R;

public class LoginResponseHandler implements com.android.volley.Response.Listener<String> {
    public final LoginTask task;

    public LoginResponseHandler(LoginTask loginTask) {
        this.task = loginTask;
    }

    @Override
    public void onResponse(String response) {
        LoginTask.dismissProgress(task);
        String decrypted = AppUtils.decrypt(response);
        if(decrypted != null) {
            // The invalid-request and server-error codes only show a toast, then fall through to
            // the shared error callback at the end of the method.
            if(decrypted.equals(ServiceCodes.CODE_INVALID_REQUEST.toString())) {
                AppUtils.showToast(task.context, DialogType.ERROR, task.context.getResources().getString(R.string.invalid_request));
            } else if(decrypted.equals(ServiceCodes.CODE_SERVER_ERROR.toString())) {
                AppUtils.showToast(task.context, DialogType.ERROR, task.context.getResources().getString(R.string.something_went_wrong));
            } else if(decrypted.equals(ServiceCodes.CODE_PIN_REQUIRED.toString())) {
                // The listener gets an empty error result before EnterPIN opens, and the return
                // skips the final callback so the listener is not told twice.
                task.listener.onResponse("", true);
                Intent intent = new Intent(task.context, EnterPIN.class);
                task.context.startActivity(intent);
                return;
            } else if(decrypted.equals(ServiceCodes.CODE_INVALID_PASSWORD.toString())) {
                // For an invalid password or a deactivated account, the listener is never called;
                // logout clears the stored data and opens the login screen.
                AppUtils.showToast(task.context, DialogType.ERROR, task.context.getResources().getString(R.string.invalid_password));
                AppUtils.logout(task.context);
                return;
            } else if(decrypted.equals(ServiceCodes.CODE_ACCOUNT_DEACTIVATED.toString())) {
                AppUtils.showToast(task.context, DialogType.ERROR, task.context.getResources().getString(R.string.your_account_has_been_deactivated));
                AppUtils.logout(task.context);
                return;
            } else {
                task.listener.onResponse(decrypted, false);
                return;
            }
        } else {
            // Records the URL, the raw body and an exception so the failed decryption can be
            // traced. The dialog cannot be cancelled, so the user must press one of its two
            // buttons.
            FirebaseCrashlytics.getInstance().log(task.url);
            FirebaseCrashlytics.getInstance().log(response);
            FirebaseCrashlytics.getInstance().recordException(new RuntimeException("Decryption Error"));

            new MaterialDialog.Builder(task.activity).setTitle(task.context.getResources().getString(R.string.error)).setMessage(task.context.getResources().getString(R.string.error_msg)).setCancelable(false)
                    .setPositiveButton(task.context.getResources().getString(R.string.ok), R.drawable.ic_baseline_check_30, new DialogDismissListener(LoginResponseHandler.this))
                    .setNegativeButton(task.context.getResources().getString(R.string.cancel), R.drawable.ic_baseline_close_24, new DialogClickListener(LoginResponseHandler.this)).build().show();

        }
        task.listener.onResponse("", true);
    }
}
