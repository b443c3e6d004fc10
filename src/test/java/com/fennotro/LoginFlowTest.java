/*
 * Drives login against the test backend with location permissions granted and GPS enabled. A
 * successful login opens home, sets the customer id and token and stores the mobile number
 * encrypted. A wrong password, an unknown number, a deactivated account and a bare reply code each
 * show their own message and keep the login screen. After the server's password changes, a later
 * request reopens login with an invalid-password message and empties the saved preferences.
 */
package com.fennotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fennotro.sr_plus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.login.AppUtils;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.server();
        // Location permissions and an enabled GPS provider are set before any login screen is
        // built, so every test starts with location available.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // These are static fields that outlive a test, so they are emptied here to keep an earlier
        // login's session out of the next test.
        AppUtils.customerId = "";
        AppUtils.commonToken = "";
    }

    private LoginActivity submit(String mobile, String password) throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.txtLoginID)).setText(mobile);
        ((EditText) activity.findViewById(R.id.txtPassword)).setText(password);
        ((CheckBox) activity.findViewById(R.id.cbTerms)).setChecked(true);
        // Reset before the click, so the wait below stops at this login's toast and not at one
        // left from an earlier submit.
        ShadowToast.reset();
        activity.findViewById(R.id.btnLogin).performClick();
        TestBackend.waitFor(() -> ShadowToast.getLatestToast() != null);
        return activity;
    }

    @Test
    public void loginOpensHomeWithTheSessionSet() throws Exception {
        LoginActivity activity = submit("9876543210", "secret123");
        TestBackend.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("1001", AppUtils.customerId);
        assertEquals("tok-1001-a7", AppUtils.commonToken);
        assertEquals(activity.getString(R.string.login_successful), ShadowToast.getTextOfLatestToast());
        // The username is stored encrypted, so it is decrypted before the comparison.
        assertEquals("9876543210", AppUtils.decrypt(activity.getSharedPreferences("login_pref", 0).getString("username", "")));
        // The login request itself carries the empty customer_id set in setUp, not the id that
        // login returns.
        assertEquals("", server.lastRequest("login").get("customer_id"));
        assertEquals("2020", server.lastRequest("login").get("comman_token"));
    }

    @Test
    public void eachRefusalShowsItsMessageAndKeepsTheLoginScreen() throws Exception {
        LoginActivity activity = submit("9876543210", "wrong-pass");
        assertEquals(activity.getString(R.string.please_enter_valid_password), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("", AppUtils.customerId);

        activity = submit("9123456789", "secret123");
        assertEquals(activity.getString(R.string.mobile_number_not_found), ShadowToast.getTextOfLatestToast());

        server.data.getJSONObject("account").put("active", false);
        activity = submit("9876543210", "secret123");
        assertEquals(activity.getString(R.string.account_deactive), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Calling onResponse directly with a bare "2" must fall back to the generic error message.
        activity.onResponse("2", false);
        assertEquals(activity.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sessionCodesOfTheServerLogOutOrAskForThePin() throws Exception {
        // Changing the server password makes the credentials saved below stale, so a request made
        // with them is answered as an invalid password.
        server.data.getJSONObject("account").put("password", "changed-elsewhere");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppUtils.customerId = "1001";
        AppUtils.commonToken = "tok-1001-a7";
        AppUtils.saveLoginCredentials(activity, "9876543210", "secret123");
        ShadowToast.reset();
        // Sends a support request through LoginTask with the session filled in by hand, as if the
        // user were already signed in.
        new app.login.LoginTask(activity, activity, app.login.ApiUrls.SUPPORT, new java.util.HashMap<>(), activity, false).execute();
        TestBackend.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(activity.getString(R.string.invalid_password), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Logging out must leave the login preferences completely empty.
        assertTrue(activity.getSharedPreferences("login_pref", 0).getAll().isEmpty());
    }
}
