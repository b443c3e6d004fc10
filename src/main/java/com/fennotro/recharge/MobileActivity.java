/*
 * Specialises the shared recharge form for phone numbers by reusing the base number field with
 * phone input and a text watcher. Each server reply is routed by the pendingRequest marker. A
 * recharge sets the marker to rechargeRequest so its reply reaches the base handling. A reply that
 * arrives while the marker equals numberCheckRequest is read as a number lookup, which fills the
 * operator field and the details text.
 */
package com.fennotro.recharge;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.fennotro.sr_plus.R;

import org.json.JSONObject;

import java.util.HashMap;

import app.recharge.listeners.MobileCancelListener;
import app.recharge.listeners.MobileHistoryClickListener;
import app.recharge.listeners.MobileNumberTextWatcher;

/**
 * Prepaid or postpaid mobile recharge (extra "ServiceType": "Prepaid-Mobile" / "Postpaid-Mobile").
 * A valid typed number is looked up (ApiUrls.numberInfo); its reply {operator, circle} fills the
 * operator and shows the circle.
 */
public class MobileActivity extends RechargeActivity {

    public EditText mobileNumberInput;
    // Which request the next reply belongs to.
    public Integer pendingRequest = 0;
    /**
     * onResponse compares these with equals, which matches Integer values, so any marker other
     * than numberCheckRequest falls through to the base reply handling.
     */
    public final Integer numberCheckRequest = 1, rechargeRequest = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must follow super.onCreate, which looks numberInput up from the layout; before that
        // the field is still null.
        mobileNumberInput = numberInput;
        mobileNumberInput.setHint(R.string.mobile_number);
        mobileNumberInput.setInputType(InputType.TYPE_CLASS_PHONE);
        mobileNumberInput.addTextChangedListener(new MobileNumberTextWatcher(this));
    }

    @Override
    public String screenTitle() {
        // "Postpaid-Mobile" gives the postpaid title, and a missing extra becomes "Prepaid-Mobile"
        // and so gives the prepaid title.
        return getResources().getString(serviceName().startsWith("Postpaid") ? R.string.postpaid : R.string.prepaid);
    }

    @Override
    public String serviceName() {
        String serviceType = getIntent().getStringExtra("ServiceType");
        return serviceType != null ? serviceType : "Prepaid-Mobile";
    }

    @Override
    public void startRecharge(HashMap<String, String> params) {
        pendingRequest = rechargeRequest;
        super.startRecharge(params);
    }

    @Override
    public void onResponse(String response, boolean isError) {
        if (pendingRequest.equals(numberCheckRequest)) {
            // The marker is cleared before parsing so a later reply is not taken for another
            // lookup, even when this one fails to parse.
            pendingRequest = 0;
            if (!isError) {
                try {
                    JSONObject info = new JSONObject(response);
                    // getString throws when "operator" is absent, which also skips the circle; a
                    // missing circle only blanks the details text.
                    operatorInput.setText(info.getString("operator"));
                    detailsText.setText(info.optString("circle", ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            super.onResponse(response, isError);
        }
    }

    @Override
    public View.OnClickListener cancelListener(AlertDialog dialog) {
        return new MobileCancelListener(this, dialog);
    }

    @Override
    public View.OnClickListener historyListener(String type, String rechargeId) {
        return new MobileHistoryClickListener(this, type, rechargeId);
    }
}
