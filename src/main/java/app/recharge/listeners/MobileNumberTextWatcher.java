/*
 * Checks MobileActivity.mobileNumberInput after every edit. Empty text is ignored, and text
 * failing AppUtils.isValidMobile gets an error message and focus. Valid text starts a LoginTask
 * that sends the number under the key "number" to ApiUrls.numberInfo, with the activity passed as
 * context and callbacks.
 */
package app.recharge.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.fennotro.recharge.MobileActivity;
import com.fennotro.sr_plus.R;

import app.login.ApiUrls;
import app.login.AppUtils;
import app.login.LoginTask;

import java.util.HashMap;

import app.util.StringBuilderUtil;

public class MobileNumberTextWatcher implements TextWatcher {

    public final MobileActivity activity;

    public MobileNumberTextWatcher(MobileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable editable) {
        String number = StringBuilderUtil.getText(activity.mobileNumberInput);
        // Empty input shows no error, so clearing the field is not flagged as invalid.
        if (number.length() > 0) {
            if (!AppUtils.isValidMobile(number)) {
                activity.mobileNumberInput.setError(activity.getResources().getString(R.string.please_enter_valid_mobile_number));
                activity.mobileNumberInput.requestFocus();
            } else {
                HashMap<String, String> details = new HashMap<>();
                StringBuilderUtil.putText(activity.mobileNumberInput, details, "number");
                // Set before execute(), so pendingRequest already holds numberCheckRequest when
                // the task starts.
                activity.pendingRequest = activity.numberCheckRequest;
                // A new task starts on every edit that leaves a valid number, so each further
                // change to a valid number sends another request.
                new LoginTask(activity, activity, ApiUrls.numberInfo, details, activity, Boolean.TRUE).execute();
            }
        }
    }
}
