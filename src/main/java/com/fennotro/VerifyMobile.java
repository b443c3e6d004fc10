/*
 * Builds its layout in code: a phone-type input above a continue button. The button checks the
 * number and hands it to ForgotPassword in the "MobileNumber" extra.
 */
package com.fennotro;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.sr_plus.R;

import app.login.AppUtils;

/** First step of "forgot password": takes the registered mobile number and opens ForgotPassword with it. */
public class VerifyMobile extends AppCompatActivity {
    public EditText mobileNumberInput;
    public Button continueButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        mobileNumberInput = new EditText(this);
        mobileNumberInput.setHint(R.string.mobile_number);
        mobileNumberInput.setInputType(InputType.TYPE_CLASS_PHONE);
        continueButton = new Button(this);
        continueButton.setText(R.string.next);
        continueButton.setOnClickListener(v -> {
            // The input is trimmed first, so surrounding spaces do not count toward the length: "
            // 9876543210 " becomes ten characters and passes the length test.
            String mobile = mobileNumberInput.getText().toString().trim();
            // Both tests must pass. An 11-character entry fails on length before
            // AppUtils.isValidMobile is called, and the error is shown on the field while the
            // screen stays open.
            if (mobile.length() != 10 || !AppUtils.isValidMobile(mobile)) {
                mobileNumberInput.setError(getString(R.string.please_enter_valid_mobile_number));
                return;
            }
            Intent intent = new Intent(this, ForgotPassword.class);
            intent.putExtra("MobileNumber", mobile);
            startActivity(intent);
            // Finishing removes this step from the back stack.
            finish();
        });
        layout.addView(mobileNumberInput);
        layout.addView(continueButton);
        setContentView(layout);
    }
}
