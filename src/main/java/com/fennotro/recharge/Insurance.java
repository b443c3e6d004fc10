/*
 * Adapts RechargeActivity for insurance: the number field takes the policy number, and the shared
 * date field is shown and opens a date picker. addFields requires that date and sends it encrypted
 * as "date_of_birth".
 */
package com.fennotro.recharge;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.fennotro.sr_plus.R;

import java.util.Calendar;
import java.util.HashMap;

import app.login.AppUtils;
import app.recharge.listeners.InsuranceCancelListener;
import app.recharge.listeners.InsuranceDateSetListener;
import app.recharge.listeners.InsuranceHistoryClickListener;

/** Insurance premium payment: policy number, the insured's date of birth (picked), amount. */
public class Insurance extends RechargeActivity {

    public EditText dateText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        numberInput.setHint(R.string.policy_number);
        dateText = dateInput;
        dateText.setVisibility(View.VISIBLE);
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker starts at today with no upper or lower limit; the chosen date goes to
                // InsuranceDateSetListener, which is given this activity.
                Calendar today = Calendar.getInstance();
                new DatePickerDialog(Insurance.this, new InsuranceDateSetListener(Insurance.this),
                        today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }

    @Override
    public boolean addFields(HashMap<String, String> params) {
        String date = dateText.getText().toString().trim();
        // The trimmed text must not be empty: a blank field gets an error, false is returned, and
        // nothing is added to params.
        if (date.isEmpty()) {
            dateText.setError(getResources().getString(R.string.please_select_date));
            return false;
        }
        // The date is sent as the field's text, in whatever format it was written there.
        params.put("date_of_birth", AppUtils.encrypt(date));
        return true;
    }

    @Override
    public String screenTitle() {
        return getResources().getString(R.string.insurance);
    }

    @Override
    public String serviceName() {
        return "Insurance";
    }

    @Override
    public View.OnClickListener cancelListener(AlertDialog dialog) {
        return new InsuranceCancelListener(this, dialog);
    }

    @Override
    public View.OnClickListener historyListener(String type, String rechargeId) {
        return new InsuranceHistoryClickListener(this, type, rechargeId);
    }
}
