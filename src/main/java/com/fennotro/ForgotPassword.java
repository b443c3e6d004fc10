/*
 * Runs the reset-password screen for the mobile number passed in the "MobileNumber" extra. On a
 * click it checks the two password fields and stops at the first failure. If they pass, it
 * encrypts the number and the new password and sends them to the reset endpoint through LoginTask.
 * The reply is read in onResponse, which closes the screen on success.
 */
package com.fennotro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.sr_plus.R;

import app.login.ApiUrls;
import app.login.AppUtils;
import app.login.DialogType;
import app.login.LoginListener;
import app.login.LoginTask;
import app.login.ViewUtils;
import app.util.StringBuilderUtil;

import java.util.HashMap;

public class ForgotPassword extends AppCompatActivity implements LoginListener {

    public EditText newPasswordInput, confirmPasswordInput;
    public Button setPasswordButton;

    /**
     * Stays empty when the launching intent has no "MobileNumber" extra, and is sent encrypted in
     * that state.
     */
    public String mobileNumber = "";

    public void onSetPasswordClick(View view) {
        // Checks run in this order and stop at the first failure: new password empty, confirm
        // empty, the two differ, new password shorter than 8. So "abc"/"abcd" gets the mismatch
        // toast and never reaches the length rule.
        Boolean cancel = false;
        View focusView = null;
        if (StringBuilderUtil.isTextEqual(newPasswordInput, "")) {
            cancel = true;
            newPasswordInput.setError(getResources().getString(R.string.please_enter_new_password));
            focusView = newPasswordInput;
            focusView.requestFocus();
        } else if (StringBuilderUtil.isTextEqual(confirmPasswordInput, "")) {
            cancel = true;
            confirmPasswordInput.setError(getResources().getString(R.string.please_enter_confirm_password));
            focusView = confirmPasswordInput;
            focusView.requestFocus();
        } else if (!StringBuilderUtil.getText(newPasswordInput).equals(confirmPasswordInput.getText().toString().trim())) {
            cancel = true;
            AppUtils.showToast(this, DialogType.ERROR, getResources().getString(R.string.new_password_and_confirm_password_do_not_match));
        } else if (newPasswordInput.getText().toString().trim().length() < 8) {
            cancel = true;
            newPasswordInput.setError(getResources().getString(R.string.new_password_validation));
            focusView = newPasswordInput;
            focusView.requestFocus();
        }

        if (!cancel) {
            HashMap<String, String> data = new HashMap<>();
            // Both values go through AppUtils.encrypt before they are put in the map. The map keys
            // are the field names the reset endpoint receives.
            data.put("mobile_number", AppUtils.encrypt(mobileNumber));
            data.put("new_password", AppUtils.encrypt(newPasswordInput.getText().toString().trim()));

            new LoginTask(this, this, ApiUrls.RESET_PASSWORD, data, this, true).execute();
        }
    }

    @Override
    public void onResponse(String response, boolean hasError) {
        // "1" shows a success toast and closes the screen, and "2" shows an error. Any other
        // reply, or a reply with an error flag, leaves the screen open with no message.
        if (!hasError) {
            if (response.equals("1")) {
                AppUtils.showToast(this, DialogType.SUCCESS, getResources().getString(R.string.password_set_successfully));
                finish();
            } else if (response.equals("2")) {
                AppUtils.showToast(this, DialogType.ERROR, getResources().getString(R.string.unable_to_set_password));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        newPasswordInput = findViewById(R.id.txtNewPassword);
        confirmPasswordInput = findViewById(R.id.txtConfirmPassword);
        setPasswordButton = findViewById(R.id.btnSetPassword);

        Intent intent = getIntent();
        if (intent.hasExtra("MobileNumber"))
            mobileNumber = intent.getStringExtra("MobileNumber");

        ViewUtils.applyClickEffect(setPasswordButton);
    }
}
