/*
 * Checks that the app's launcher intent opens the login screen, and that login refuses, in turn,
 * an empty mobile number, a malformed one and unticked terms, each with its own message.
 */
package com.fennotro;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.fennotro.sr_plus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity open() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.fennotro.sr_plus");
        assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
    }

    @Test
    public void refusesEmptyMalformedMobileAndUntickedTerms() {
        LoginActivity activity = open();
        EditText mobile = activity.findViewById(R.id.txtLoginID);
        EditText password = activity.findViewById(R.id.txtPassword);

        activity.findViewById(R.id.btnLogin).performClick();
        assertEquals(activity.getString(R.string.please_enter_mobile_number), mobile.getError().toString());

        // A password is filled in here, so the error can only come from the mobile number;
        // "5123456789" has ten digits yet is refused, while "9876543210" below passes.
        mobile.setText("5123456789");
        password.setText("secret123");
        activity.findViewById(R.id.btnLogin).performClick();
        assertEquals(activity.getString(R.string.please_enter_valid_mobile_number), mobile.getError().toString());

        mobile.setText("9876543210");
        activity.findViewById(R.id.btnLogin).performClick();
        // With valid fields but the terms box unticked, the refusal comes as a toast rather than
        // as a field error.
        assertEquals(activity.getString(R.string.please_check_terms_and_conditions), ShadowToast.getTextOfLatestToast());
    }
}
