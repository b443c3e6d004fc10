/*
 * Watches every activity's lifecycle to run app-wide behaviour from one place. It counts started
 * activities to tell when the whole app goes to the background or returns, and then sends a
 * background or foreground request through LoginTask. It saves and restores the static session
 * fields in AppUtils through each activity's instance-state bundle. It also blocks screen capture
 * on money transfer screens, makes toolbar titles scroll, hides the keyboard on pause, and shows
 * recharge popups only while an activity is resumed. The lifecycle callbacks share
 * startedActivityCount, changingConfigurations, sessionExpired and appState. The stop callback
 * must set sessionExpired before the next start callback will send the foreground request.
 */
package com.fennotro.data;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fennotro.CustomerVerifyEmailOTP;
import com.fennotro.CustomerVerifyMobileOTP;
import com.fennotro.EnterPIN;
import com.fennotro.VerifyLoginOTP;
import com.fennotro.VerifyOTP;
import com.fennotro.other_services.EditMember;
import com.fennotro.other_services.VerifyEmailOTP;
import com.fennotro.other_services.VerifyMobileOTP;
import com.fennotro.profile.Profile;
import com.fennotro.recharge.MobileActivity;
import com.fennotro.sr_plus.R;
import com.fennotro.wallet.AddMoney;
import com.fennotro.wallet.money_transfer.MoneyTransfer;
import com.fennotro.wallet.money_transfer.MoneyTransferInstructions;
import com.fennotro.wallet.money_transfer.MoneyTransferRequest;
import com.fennotro.wallet.money_transfer.aeps.AEPSAddBeneficiary;
import com.fennotro.wallet.money_transfer.aeps.AEPSBeneficiaries;
import com.fennotro.wallet.money_transfer.aeps.AEPSFundTransfer;
import com.fennotro.wallet.money_transfer.aeps.AEPSTransactionHistory;
import com.fennotro.wallet.money_transfer.aeps.AEPSTransactionHistoryDetails;
import com.fennotro.wallet.money_transfer.aeps.AEPSWalletSummary;
import com.fennotro.wallet.money_transfer.dmt.DMTAddBeneficiary;
import com.fennotro.wallet.money_transfer.dmt.DMTBeneficiaries;
import com.fennotro.wallet.money_transfer.dmt.DMTCharges;
import com.fennotro.wallet.money_transfer.dmt.DMTMobileVerification;
import com.fennotro.wallet.money_transfer.dmt.DMTMoneyTransfer;
import com.fennotro.wallet.money_transfer.dmt.DMTMyEarning;
import com.fennotro.wallet.money_transfer.dmt.DMTReceipt;
import com.fennotro.wallet.money_transfer.dmt.DMTSenderRegistration;
import com.fennotro.wallet.money_transfer.dmt.DMTTransactionHistory;
import com.fennotro.wallet.money_transfer.dmt.DMTTransactionHistoryDetails;
import com.fennotro.wallet.money_transfer.dmt.DMTVerificationCode;
import com.fennotro.wallet.money_transfer.dmt.DMTWalletSummary;
import com.fennotro.wallet.money_transfer.dmt.go_processing.GPAddBeneficiary;
import com.fennotro.wallet.money_transfer.dmt.go_processing.GPAddBeneficiaryVerificationCode;
import com.fennotro.wallet.money_transfer.dmt.go_processing.GPBeneficiaries;
import com.fennotro.wallet.money_transfer.dmt.go_processing.GPBeneficiaryVerificationCode;
import com.fennotro.wallet.money_transfer.dmt.go_processing.GPMobileVerification;
import com.fennotro.wallet.money_transfer.dmt.go_processing.GPMoneyTransfer;
import com.fennotro.wallet.money_transfer.dmt.go_processing.GPSenderRegistration;
import com.fennotro.wallet.money_transfer.dmt.go_processing.GPTransferVerificationCode;
import com.fennotro.wallet.money_transfer.dmt.go_processing.GPVerificationCode;
import com.fennotro.wallet.money_transfer.dmt.go_processing.GPVerifyBeneficiaryVerificationCode;

import app.login.ApiUrls;
import app.login.CustomerInfo;
import app.login.DismissPopupListener;
import app.login.ViewUtils;
import app.login.ServiceCodes;
import app.login.AppUtils;
import app.login.LoginTask;
import app.login.LoginListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Registers itself for lifecycle callbacks in onCreate, and it is also the LoginListener that
 * receives the result of each LoginTask it starts.
 */
public class Application extends android.app.Application implements android.app.Application.ActivityLifecycleCallbacks, LoginListener {

    /**
     * The handler that was installed before onCreate replaced it, kept so that appExceptionHandler
     * can pass every crash on to it.
     */
    public Thread.UncaughtExceptionHandler defaultExceptionHandler;

    /**
     * Started minus stopped activities. Switching from screen A to screen B goes 1 → 2 (B started)
     * → 1 (A stopped), so the count only reaches 0 when no activity of the app is visible.
     */
    public int startedActivityCount = 0;
    /**
     * Updated only when an activity stops. On a rotation the old instance stops with this true, so
     * the count dropping to 0 and then rising back to 1 is not treated as leaving and returning.
     */
    public boolean changingConfigurations = false;
    /**
     * Updated on every resume; the popup receiver builds its dialog on this activity.
     */
    public Activity currentActivity;
    /**
     * Set true when the background request is sent and cleared when the foreground request is
     * sent, so each return to the app sends one foreground request at most.
     */
    public Boolean sessionExpired = false;

    @Override
    public void onCreate() {
        super.onCreate();

        // The current default handler must be read before it is replaced; otherwise the forwarding
        // handler would call itself.
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(appExceptionHandler);
        registerActivityLifecycleCallbacks(this);
    }

    /**
     * Adds no handling of its own and passes each uncaught exception to the previous default
     * handler.
     */
    public Thread.UncaughtExceptionHandler appExceptionHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            defaultExceptionHandler.uncaughtException(thread, throwable);
        }
    };

    /**
     * Holds stateBackground or stateForeground, set just before each request so onResponse can
     * tell which call answered; 0 means no request has been sent yet.
     */
    public Integer appState = 0;
    public Integer stateBackground = 1;
    public Integer stateForeground = 2;

    /**
     * Registered in onActivityResumed and unregistered in onActivityPaused, so it only hears local
     * "RechargePopup" broadcasts while some activity is in front. It reads title, message and id
     * (id defaults to 0).
     */
    public BroadcastReceiver rechargePopupReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String title = intent.getStringExtra("title");
            String message = intent.getStringExtra("message");
            int id = intent.getIntExtra("id", 0);
            Application ctx = Application.this;
            Activity currentActivity = Application.this.currentActivity;
            try {
                // A broadcast with no title makes this equals call throw; the catch below swallows
                // it, so no dialog is shown.
                if(title.equals("CASHBACK")) {
                    AppUtils.showCashbackDialog(ctx, currentActivity, title, message, id);
                } else {
                    // The dialog is built on the resumed activity rather than the Application,
                    // because a dialog window needs an activity to attach to.
                    AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
                    builder.setCancelable(false);
                    LayoutInflater inflater = LayoutInflater.from(Application.this);
                    View dialogView = inflater.inflate(R.layout.popup_view, null);
                    TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvTitle);
                    ImageView ivImage = (ImageView) dialogView.findViewById(R.id.ivImage);
                    TextView tvMessage = (TextView) dialogView.findViewById(R.id.tvMessage);
                    Button btnOk = (Button) dialogView.findViewById(R.id.btnOk);
                    tvTitle.setText(title);
                    tvMessage.setText(message);
                    // Only the exact title "RECHARGE SUCCESS" gets the green check; any other
                    // title gets the red title and the error icon.
                    if (title.equals("RECHARGE SUCCESS")) {
                        tvTitle.setTextColor(getResources().getColor(R.color.green));
                        ivImage.setImageResource(R.drawable.ic_baseline_check_circle_green_24);
                    } else {
                        tvTitle.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                        ivImage.setImageResource(R.drawable.ic_baseline_error_red_24);
                    }
                    builder.setView(dialogView);
                    final AlertDialog alert = builder.create();
                    // A transparent window background lets only the inflated layout draw, without
                    // the default dialog frame.
                    alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    alert.show();
                    btnOk.setOnClickListener(new DismissPopupListener(Application.this, alert));
                    ViewUtils.applyClickEffect(btnOk);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onResponse(String response, boolean isError) {
        // compareTo compares Integer values, so the check still matches if the boxed objects are
        // different instances.
        if (appState.compareTo(stateBackground) == 0) {
            if (response.equals(ServiceCodes.SUCCESS.toString())) {

            }
        } else if (appState.compareTo(stateForeground) == 0) {
            if (response.equals(ServiceCodes.SUCCESS.toString())) {

            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Static session fields are lost if the process is killed. The saved bundle keeps them,
        // and the keys must match onActivitySaveInstanceState. A live session is not replaced by
        // an older activity's saved one.
        if (savedInstanceState != null && "".equals(AppUtils.customerId)) {
            AppUtils.customerId = savedInstanceState.getString("USER_ID");
            AppUtils.commonToken = savedInstanceState.getString("TOKEN");
            AppUtils.session = (CustomerInfo) savedInstanceState.getSerializable("USER");
            AppUtils.notificationList = (ArrayList) savedInstanceState.getSerializable("NEWS");
        }

        // Money transfer screens are protected against screenshots and screen recording
        if (activity instanceof MoneyTransfer || activity instanceof MoneyTransferInstructions || activity instanceof MoneyTransferRequest ||
                activity instanceof DMTAddBeneficiary || activity instanceof DMTBeneficiaries || activity instanceof DMTCharges ||
                activity instanceof DMTMobileVerification || activity instanceof DMTMoneyTransfer || activity instanceof DMTMyEarning ||
                activity instanceof DMTReceipt || activity instanceof DMTSenderRegistration || activity instanceof DMTTransactionHistory ||
                activity instanceof DMTTransactionHistoryDetails || activity instanceof DMTVerificationCode || activity instanceof DMTWalletSummary ||
                activity instanceof GPAddBeneficiary || activity instanceof GPAddBeneficiaryVerificationCode || activity instanceof GPBeneficiaries ||
                activity instanceof GPBeneficiaryVerificationCode || activity instanceof GPMobileVerification || activity instanceof GPMoneyTransfer ||
                activity instanceof GPSenderRegistration || activity instanceof GPTransferVerificationCode || activity instanceof GPVerificationCode ||
                activity instanceof GPVerifyBeneficiaryVerificationCode || activity instanceof AEPSAddBeneficiary || activity instanceof AEPSBeneficiaries ||
                activity instanceof AEPSFundTransfer || activity instanceof AEPSTransactionHistory || activity instanceof AEPSTransactionHistoryDetails ||
                activity instanceof AEPSWalletSummary) {
            // With the flag passed as both value and mask, setFlags turns on FLAG_SECURE and
            // leaves the window's other flags unchanged.
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        // Make long toolbar titles scroll as a marquee
        Toolbar tbar = (Toolbar) activity.findViewById(R.id.action_bar);
        if(tbar != null) {
            try {
                Field titleTextViewField = tbar.getClass().getDeclaredField("mTitleTextView");
                titleTextViewField.setAccessible(true);
                TextView titleTextView = (TextView) titleTextViewField.get(tbar);
                // A marquee only scrolls when the TextView is single-line and selected; focus is
                // requested so the scrolling starts.
                titleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                titleTextView.setFocusable(true);
                titleTextView.setFocusableInTouchMode(true);
                titleTextView.requestFocus();
                titleTextView.setSingleLine(true);
                titleTextView.setSelected(true);
                // -1 makes the marquee repeat forever.
                titleTextView.setMarqueeRepeatLimit(-1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Pre-increment, so this is true only for the start that takes the count from 0 to 1. A
        // start that follows a configuration change is skipped.
        if (++startedActivityCount == 1 && !changingConfigurations) {
            // The foreground request needs three things: an earlier background request
            // (sessionExpired), a logged-in customer (non-empty customerId), and a starting
            // activity outside this list of profile, payment and OTP/PIN screens.
            if (sessionExpired && !AppUtils.customerId.equals("") && !(activity instanceof Profile) && !(activity instanceof AddMoney)
                    && !(activity instanceof MobileActivity) && !(activity instanceof EnterPIN) && !(activity instanceof CustomerVerifyEmailOTP) &&
                    !(activity instanceof CustomerVerifyMobileOTP) && !(activity instanceof DMTVerificationCode) && !(activity instanceof VerifyEmailOTP) &&
                    !(activity instanceof VerifyLoginOTP) && !(activity instanceof VerifyMobileOTP) && !(activity instanceof VerifyOTP) &&
                    !(activity instanceof EditMember) && !(activity instanceof GPAddBeneficiaryVerificationCode) &&
                    !(activity instanceof GPBeneficiaryVerificationCode) && !(activity instanceof GPTransferVerificationCode) &&
                    !(activity instanceof GPVerificationCode) && !(activity instanceof GPVerifyBeneficiaryVerificationCode)) {
                appState = stateForeground;
                HashMap<String, String> params = new HashMap<>();
                new LoginTask(activity, activity, ApiUrls.appForegroundUrl, params, Application.this, false).execute();
                // Cleared after the request is started, so later starts in the same visit send
                // nothing.
                sessionExpired = false;
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The receiver is registered on each resume and removed on each pause, so only one
        // registration exists at a time.
        currentActivity = activity;
        LocalBroadcastManager.getInstance(activity).registerReceiver(rechargePopupReceiver, new IntentFilter("RechargePopup"));
    }

    @Override
    public void onActivityPaused(Activity activity) {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(rechargePopupReceiver);
        // Hides any open keyboard using the focused view's window token, so it does not stay up
        // over the next screen; with no focused view there is nothing to hide.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Read before the count is decremented, and kept for the next onActivityStarted check.
        changingConfigurations = activity.isChangingConfigurations();
        // Pre-decrement, so this fires only when the last visible activity stops, and only if the
        // app is not rotating, a customer is logged in, and that activity is not one of the
        // excluded screens. If an excluded screen is the last to stop, sessionExpired stays false
        // and the next return sends no foreground request.
        if (--startedActivityCount == 0 && !changingConfigurations &&
                !AppUtils.customerId.equals("") && !(activity instanceof Profile) && !(activity instanceof AddMoney) &&
                !(activity instanceof MobileActivity) && !(activity instanceof EnterPIN) && !(activity instanceof CustomerVerifyEmailOTP) &&
                !(activity instanceof CustomerVerifyMobileOTP) && !(activity instanceof DMTVerificationCode) && !(activity instanceof VerifyEmailOTP) &&
                !(activity instanceof VerifyLoginOTP) && !(activity instanceof VerifyMobileOTP) && !(activity instanceof VerifyOTP) &&
                !(activity instanceof EditMember) && !(activity instanceof GPAddBeneficiaryVerificationCode) &&
                !(activity instanceof GPBeneficiaryVerificationCode) && !(activity instanceof GPTransferVerificationCode) &&
                !(activity instanceof GPVerificationCode) && !(activity instanceof GPVerifyBeneficiaryVerificationCode)) {
            sessionExpired = true;
            // Lets onResponse tell whether a response belongs to the background or the
            // foreground call.
            appState = stateBackground;
            HashMap<String, String> params = new HashMap<>();
            new LoginTask(activity, activity, ApiUrls.appBackgroundUrl, params, Application.this, false).execute();
        }
    }

    /**
     * Writes the four AppUtils session statics into every activity's bundle under the keys that
     * onActivityCreated reads back.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        outState.putString("USER_ID", AppUtils.customerId);
        outState.putString("TOKEN", AppUtils.commonToken);
        outState.putSerializable("USER", AppUtils.session);
        outState.putSerializable("NEWS", AppUtils.notificationList);
    }

    /**
     * Left empty; the popup receiver has already been unregistered in onActivityPaused, which
     * always runs before an activity is destroyed.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
