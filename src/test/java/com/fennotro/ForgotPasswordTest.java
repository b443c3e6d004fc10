/*
 * Drives the forgot-password flow under Robolectric against the test backend: the login link
 * starts the mobile check, the number travels as the "MobileNumber" extra into the reset screen,
 * and a matching new password ends up stored by the server. A second test checks that mismatched
 * or too-short passwords are refused on the screen with their own messages and that no request
 * reaches the server.
 */
package com.fennotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.fennotro.sr_plus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    @Test
    public void forgotPasswordLinkReachesTheResetWithTheMobileNumber() throws Exception {
        BackendServer server = TestBackend.server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tvForgotPassword).performClick();
        // getNextStartedActivity pops the intent the click started, so the verify screen is built
        // from exactly what the login screen sent.
        Intent verify = shadowOf(login).getNextStartedActivity();
        VerifyMobile verifyMobile = Robolectric.buildActivity(VerifyMobile.class, verify).setup().get();
        verifyMobile.mobileNumberInput.setText("9876543210");
        verifyMobile.continueButton.performClick();
        Intent reset = shadowOf(verifyMobile).getNextStartedActivity();
        assertEquals("9876543210", reset.getStringExtra("MobileNumber"));

        ForgotPassword activity = Robolectric.buildActivity(ForgotPassword.class, reset).setup().get();
        ((EditText) activity.findViewById(R.id.txtNewPassword)).setText("newsecret99");
        ((EditText) activity.findViewById(R.id.txtConfirmPassword)).setText("newsecret99");
        activity.findViewById(R.id.btnSetPassword).performClick();
        // The reset reply comes back asynchronously, so the test polls until the activity finishes
        // before reading the toast and the stored password.
        TestBackend.waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.password_set_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals("newsecret99", server.data.getJSONObject("account").getString("password"));
    }

    @Test
    public void mismatchedOrShortPasswordsSendNothing() throws Exception {
        BackendServer server = TestBackend.server();
        // The request count taken here is compared at the end; any new entry would mean a refused
        // form still sent something.
        int before = server.requests.size();
        ForgotPassword activity = Robolectric.buildActivity(ForgotPassword.class,
                new Intent().putExtra("MobileNumber", "9876543210")).setup().get();
        EditText newPassword = activity.findViewById(R.id.txtNewPassword);
        EditText confirmPassword = activity.findViewById(R.id.txtConfirmPassword);

        newPassword.setText("newsecret99");
        confirmPassword.setText("newsecret98");
        activity.findViewById(R.id.btnSetPassword).performClick();
        assertEquals(activity.getString(R.string.new_password_and_confirm_password_do_not_match), ShadowToast.getTextOfLatestToast());

        newPassword.setText("short");
        confirmPassword.setText("short");
        activity.findViewById(R.id.btnSetPassword).performClick();
        // The short password is reported as an error on the new-password field, not as a toast.
        assertEquals(activity.getString(R.string.new_password_validation), newPassword.getError().toString());

        // Waits briefly so that a request sent in the background would have time to reach the
        // server before the count is compared.
        Thread.sleep(300);
        assertEquals(before, server.requests.size());
        assertTrue(!activity.isFinishing());
    }
}
