/*
 * Adapts RechargeActivity for landline bills: the number field becomes the landline number, and
 * the operator field gets a dropdown of landline operators. Every edit to the operator field goes
 * to LandlineTextWatcher. addFields reads the account number only when extraFieldLayout is
 * visible, so that layout's visibility decides whether the field is required.
 */
package com.fennotro.recharge;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.fennotro.sr_plus.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.login.AppUtils;
import app.recharge.listeners.LandlineCancelListener;
import app.recharge.listeners.LandlineHistoryClickListener;
import app.recharge.listeners.LandlineTextWatcher;

/**
 * Landline bill payment. Operators listed in operatorsWithAccount also need an account number,
 * whose field is shown only while such an operator is typed or picked.
 */
public class Landline extends RechargeActivity {

    public EditText selectionInput;
    public List<String> operatorsWithAccount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        numberInput.setHint(R.string.landline_number);
        // Loaded once; Arrays.asList gives a fixed-size view of the resource array.
        operatorsWithAccount = Arrays.asList(getResources().getStringArray(R.array.landline_operators_with_account));
        operatorInput.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line,
                getResources().getStringArray(R.array.landline_operators)));
        // selectionInput is the same view as operatorInput; the watcher is attached through this
        // name.
        selectionInput = operatorInput;
        selectionInput.addTextChangedListener(new LandlineTextWatcher(this));
    }

    @Override
    public boolean addFields(HashMap<String, String> params) {
        // A hidden account field is skipped entirely, so no account_number parameter is sent and
        // true is returned.
        if (extraFieldLayout.getVisibility() == View.VISIBLE) {
            String account = extraInput.getText().toString().trim();
            // A value that is blank after trimming fails: the error is set, focus moves to the
            // field and false is returned.
            if (account.isEmpty()) {
                extraInput.setError(getResources().getString(R.string.please_enter_account_number));
                extraInput.requestFocus();
                return false;
            }
            params.put("account_number", AppUtils.encrypt(account));
        }
        return true;
    }

    @Override
    public String screenTitle() {
        return getResources().getString(R.string.landline);
    }

    @Override
    public String serviceName() {
        return "Landline";
    }

    @Override
    public View.OnClickListener cancelListener(AlertDialog dialog) {
        return new LandlineCancelListener(this, dialog);
    }

    @Override
    public View.OnClickListener historyListener(String type, String rechargeId) {
        return new LandlineHistoryClickListener(this, type, rechargeId);
    }
}
