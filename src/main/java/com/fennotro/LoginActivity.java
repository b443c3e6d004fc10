/*
 * Runs the sign-in screen. A click validates the mobile number, the password and the terms
 * checkbox, and makes sure location permission is held, asking for it when needed.
 * loginWithLocation then gathers the position, device IP and model, encrypts them and posts them
 * to the login endpoint. onResponse turns plain status codes into messages, or for a JSON success
 * stores the customer id and token in AppUtils, saves the credentials and opens home through
 * HomeLauncher. Other handlers open the forgot-password, registration, FAQ, support and terms
 * screens.
 */
package com.fennotro;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fennotro.settings.FAQ;
import com.fennotro.settings.Support;
import com.fennotro.sr_plus.R;

import app.core.AppConfig;
import app.login.ApiUrls;
import app.login.AppUtils;
import app.login.DialogType;
import app.login.HomeLauncher;
import app.login.LocationHelper;
import app.login.LoginListener;
import app.login.LoginTask;
import app.login.ServiceCodes;
import app.login.ViewUtils;
import app.util.StringBuilderUtil;
import e.j.h.s.a.NetworkUtils;
import dev.shreyaspatil.MaterialDialog.AbstractDialog;
import dev.shreyaspatil.MaterialDialog.MaterialDialog;
import dev.shreyaspatil.MaterialDialog.interfaces.DialogInterface;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements LoginListener {

    public EditText mobileNumberInput, passwordInput;
    public TextView forgotPasswordText, registerText;
    public Button loginButton;
    public LinearLayout faqLayout, contactLayout, emailLayout, demoLayout;
    public CheckBox termsCheckBox;
    public LocationHelper locationHelper;

    /**
     * Ties the permission request in onLoginClick to its result in onRequestPermissionsResult.
     */
    public Integer permissionRequestCode = 101;

    /**
     * Needs the GPS or the network provider to be enabled; otherwise it only shows a warning
     * toast. A fresh LocationHelper is built on each call.
     */
    public final void loginWithLocation() {
        locationHelper = new LocationHelper(this);

        Boolean gps_enabled = locationHelper.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        Boolean network_enabled = locationHelper.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (gps_enabled || network_enabled) {
            // Take the last known position, falling back to the stored values
            Location location = locationHelper.location;
            if (location != null) {
                locationHelper.longitude = location.getLongitude();
            }
            Double longitude = locationHelper.longitude;
            location = locationHelper.location;
            if (location != null) {
                locationHelper.latitude = location.getLatitude();
            }
            Double latitude = locationHelper.latitude;

            HashMap<String, String> data = new HashMap<>();
            // The mobile number goes through StringBuilderUtil.putText. The password, IP,
            // coordinates and device model are each passed through AppUtils.encrypt.
            StringBuilderUtil.putText(mobileNumberInput, data, "mobile_number");
            data.put("password", AppUtils.encrypt(passwordInput.getText().toString().trim()));
            data.put("ip", AppUtils.encrypt(NetworkUtils.getDeviceIpAddress(this)));
            data.put("latitude", AppUtils.encrypt(latitude.toString()));
            data.put("longitude", AppUtils.encrypt(longitude.toString()));
            data.put("device_name", AppUtils.encrypt(android.os.Build.MODEL));

            // The server reply comes back through onResponse.
            new LoginTask(this, this, ApiUrls.LOGIN, data, this, true).execute();
        } else
            AppUtils.showToast(locationHelper.context, DialogType.WARNING, locationHelper.context.getResources().getString(R.string.gps_not_enabled));
    }

    /**
     * Same non-cancelable exit dialog as the home screen. Yes goes to the launcher, finishes the
     * activity and ends the process.
     */
    @Override
    public void onBackPressed() {
        String title = getResources().getString(R.string.exit);
        String message = getResources().getString(R.string.are_you_sure_you_want_to_exit);
        String yesBtn = getResources().getString(R.string.yes);
        AbstractDialog.OnClickListener aYes = new AbstractDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                System.exit(0);
            }
        };

        String noBtn = getResources().getString(R.string.no);
        AbstractDialog.OnClickListener aNo = new AbstractDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        MaterialDialog dialog = new MaterialDialog.Builder(this).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(yesBtn, R.drawable.ic_baseline_exit_to_app_24, aYes)
                .setNegativeButton(noBtn, R.drawable.ic_baseline_close_24, aNo).build();
        dialog.show();
    }

    public void onLoginClick(View view) {
        Boolean cancel = false;
        View focusView = null;

        String txtMobile = StringBuilderUtil.getText(mobileNumberInput);
        String txtPassword = StringBuilderUtil.getText(passwordInput);

        // Checks stop at the first failure, in this order: empty mobile, invalid mobile, empty
        // password, terms not ticked. "98765" fails the 10-character rule before the password is
        // looked at.
        if (txtMobile.equals("")) {
            cancel = true;
            mobileNumberInput.setError(getString(R.string.please_enter_mobile_number));
            focusView = mobileNumberInput;
            focusView.requestFocus();
        } else if (txtMobile.length() != 10 || !AppUtils.isValidMobile(txtMobile)) {
            cancel = true;
            mobileNumberInput.setError(getString(R.string.please_enter_valid_mobile_number));
            focusView = mobileNumberInput;
            focusView.requestFocus();
        } else if(txtPassword.equals("")) {
            cancel = true;
            passwordInput.setError(getString(R.string.enter_password));
            focusView = passwordInput;
            focusView.requestFocus();
        } else if (!termsCheckBox.isChecked()) {
            cancel = true;
            AppUtils.showToast(this, DialogType.ERROR, getResources().getString(R.string.please_check_terms_and_conditions));
        }

        if (!cancel) {
            // Login goes ahead at once only when fine location is already granted. Otherwise both
            // coarse and fine are requested, and login resumes from onRequestPermissionsResult.
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, permissionRequestCode);
            } else {
                loginWithLocation();
            }
        }
    }

    @Override
    public void onResponse(String response, boolean hasError) {
        if (!hasError) {
            // The plain codes 3, 2, 4 and 5 are compared first. Any other reply is parsed as JSON.
            if (response.equals(ServiceCodes.CODE_3.toString())) {
                AppUtils.showToast(this, DialogType.INFO, getResources().getString(R.string.account_deactive));
            } else if (response.equals(ServiceCodes.CODE_2.toString())) {
                AppUtils.showToast(this, DialogType.INFO, getResources().getString(R.string.something_went_wrong));
            } else if (response.equals(ServiceCodes.CODE_4.toString())) {
                AppUtils.showToast(this, DialogType.INFO, getResources().getString(R.string.please_enter_valid_password));
            } else if (response.equals(ServiceCodes.CODE_5.toString())) {
                AppUtils.showToast(this, DialogType.INFO, getResources().getString(R.string.mobile_number_not_found));
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    String status = jsonObject.getString("status");
                    // Only status CODE_1 stores the session and opens home. A JSON reply with any
                    // other status shows nothing.
                    if (status.equals(ServiceCodes.CODE_1.toString())) {
                        AppUtils.customerId = jsonObject.getString("customer_id");
                        AppUtils.commonToken = jsonObject.getString("token");
                        saveSessionAndOpenHome();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppUtils.showToast(this, DialogType.INFO, getResources().getString(R.string.something_went_wrong));
                }
            }
        }
    }

    /**
     * Reads the mobile number and password back from the fields, so it must run while they still
     * hold what was sent.
     */
    public final void saveSessionAndOpenHome() {
        AppUtils.saveLoginCredentials(this, StringBuilderUtil.getText(mobileNumberInput), passwordInput.getText().toString().trim());

        HomeLauncher homeLauncher = new HomeLauncher(true, false);
        homeLauncher.launch(this, this);
    }

    public void onDemoClick(View view) {
    }

    public void onEmailClick(View view) {
        Intent intent = new Intent(this, Support.class);
        // The "email" extra is what sets this apart from onContactClick, which opens the same
        // Support screen without it.
        intent.putExtra("email", "email");
        startActivity(intent);
    }

    public void onFAQClick(View view) {
        startActivity(new Intent(this, FAQ.class));
    }

    public void onForgotPasswordClick(View view) {
        startActivity(new Intent(this, VerifyMobile.class));
    }

    public void onRegisterClick(View view) {
        startActivity(new Intent(this, CustomerMobileVerification.class));
    }

    public void onContactClick(View view) {
        startActivity(new Intent(this, Support.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mobileNumberInput = findViewById(R.id.txtLoginID);
        passwordInput = findViewById(R.id.txtPassword);
        forgotPasswordText = findViewById(R.id.tvForgotPassword);
        registerText = findViewById(R.id.tvRegister);
        loginButton = findViewById(R.id.btnLogin);
        faqLayout = findViewById(R.id.faq_layout);
        contactLayout = findViewById(R.id.contact_layout);
        emailLayout = findViewById(R.id.email_layout);
        demoLayout = findViewById(R.id.demo_layout);
        termsCheckBox = findViewById(R.id.cbTerms);

        String term_cond = "Terms and Conditions";
        // Picks the link text for Hindi ("hi") or Marathi ("mr"). Any other language code keeps
        // the English text.
        if (AppUtils.getLanguageCode(this).equals("hi")) {
            term_cond = "नियम और शर्तों";
        } else if (AppUtils.getLanguageCode(this).equals("mr")) {
            term_cond = "अटी व शर्तींशी";
        }

        // Pairs the link text with the click that opens the terms page in WebViewActivity, using
        // the "Title" and "Url" extras.
        Pair<String, View.OnClickListener> span1 = new Pair<>(term_cond,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                        intent.putExtra("Title", getResources().getString(R.string.terms_and_conditions));
                        intent.putExtra("Url", AppConfig.TERMS_URL);
                        startActivity(intent);
                    }
                });
        AppUtils.setClickableLinks(termsCheckBox, new Pair[] {span1});
        registerText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        mobileNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!AppUtils.isValidMobile(mobileNumberInput.getText().toString().trim())) {
                    mobileNumberInput.setError(getResources().getString(R.string.please_enter_valid_mobile_number));
                    mobileNumberInput.requestFocus();
                }
            }
        });

        ViewUtils.applyClickEffect(forgotPasswordText, registerText, loginButton, faqLayout, contactLayout, emailLayout, demoLayout);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked. It belongs to ACCESS_COARSE_LOCATION, the first
        // permission in the request array. A cancelled request gives an empty array and shows the
        // denied message.
        if (requestCode == permissionRequestCode) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                loginWithLocation();

            } else {
                AppUtils.showToast(this, DialogType.INFO, getResources().getString(R.string.permission_denied));
            }
        }
    }
}
