/*
 * Collects the form, checks the number and amount, and passes the encrypted fields through the
 * addFields hook to startRecharge. startRecharge sends them with LoginTask and names this activity
 * as the listener for the reply. onResponse turns a good reply into the status dialog, whose
 * buttons take their listeners from the subclass's cancelListener and historyListener. Subclasses
 * supply the title and service name, may add fields or stop the request in addFields, and may
 * override startRecharge and onResponse to route their own requests, as the mobile screen does.
 */
package com.fennotro.recharge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.sr_plus.R;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.HashMap;

import app.login.ApiUrls;
import app.login.AppUtils;
import app.login.DialogType;
import app.login.LoginListener;
import app.login.LoginTask;
import app.login.ViewUtils;

/**
 * The recharge / bill-payment form the six recharge screens share: number, operator and amount are
 * sent to ApiUrls.RECHARGE, and the reply ({status, message, recharge_id, type, details}) is shown
 * in a status dialog whose "Close" and "View in history" buttons get the screen's own listeners.
 */
public abstract class RechargeActivity extends AppCompatActivity implements LoginListener {

    public EditText numberInput, amountInput, extraInput, dateInput;
    public AutoCompleteTextView operatorInput;
    public Spinner optionSpinner;
    public TextView detailsText;
    public LinearLayout extraFieldLayout;
    public Button rechargeButton;

    /** Title of the screen. */
    public abstract String screenTitle();

    /** Service name sent as service_type. */
    public abstract String serviceName();

    /** Listener of the status dialog's "Close" button. */
    public abstract View.OnClickListener cancelListener(AlertDialog dialog);

    /** Listener of the status dialog's "View in history" button. */
    public abstract View.OnClickListener historyListener(String type, String rechargeId);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);

        // screenTitle is the subclass's override, run here during the subclass's super.onCreate,
        // so it must not depend on fields the subclass sets afterwards.
        getSupportActionBar().setTitle(screenTitle());
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        numberInput = findViewById(R.id.etNumber);
        operatorInput = findViewById(R.id.etOperator);
        optionSpinner = findViewById(R.id.spOption);
        detailsText = findViewById(R.id.tvDetails);
        extraFieldLayout = findViewById(R.id.extra_field_layout);
        extraInput = findViewById(R.id.etExtraField);
        dateInput = findViewById(R.id.etDate);
        amountInput = findViewById(R.id.etAmount);
        rechargeButton = findViewById(R.id.btnRecharge);

        ViewUtils.applyClickEffect(rechargeButton);
    }

    /** Adds the screen's own fields to the request; false when one is missing (the screen says why). */
    public boolean addFields(HashMap<String, String> params) {
        return true;
    }

    public void onRechargeClick(View view) {
        String number = numberInput.getText().toString().trim();
        String amount = amountInput.getText().toString().trim();
        BigDecimal amountValue;
        try {
            // Unparseable text falls back to zero so it fails the positive check below; "abc" and
            // "" both give 0 and the amount error.
            amountValue = new BigDecimal(amount);
        } catch (Exception e) {
            amountValue = BigDecimal.ZERO;
        }
        // The number is checked first, so when both fields are wrong only the number error shows.
        if (number.isEmpty()) {
            numberInput.setError(getResources().getString(R.string.please_enter_number));
            numberInput.requestFocus();
            return;
        }
        // Zero and negatives are rejected, e.g. "0.00" and "-5". The trimmed text is sent, not the
        // parsed value, so "050" goes as "050".
        if (amountValue.signum() <= 0) {
            amountInput.setError(getResources().getString(R.string.please_enter_amount));
            amountInput.requestFocus();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("service_type", AppUtils.encrypt(serviceName()));
        params.put("number", AppUtils.encrypt(number));
        params.put("operator", AppUtils.encrypt(operatorInput.getText().toString().trim()));
        params.put("amount", AppUtils.encrypt(amount));
        if (addFields(params)) {
            startRecharge(params);
        }
    }

    public void startRecharge(HashMap<String, String> params) {
        // The reply comes back through this activity's onResponse.
        new LoginTask(this, this, ApiUrls.RECHARGE, params, this, true).execute();
    }

    @Override
    public void onResponse(String response, boolean isError) {
        // A failed request ends here with no message from this method.
        if (isError) {
            return;
        }
        try {
            JSONObject reply = new JSONObject(response);
            // details is optional and is shown before the dialog. message is required; when it is
            // absent the catch shows the generic error, though details may already have been
            // updated.
            if (reply.has("details")) {
                detailsText.setText(reply.getString("details"));
            }
            // A missing type or recharge_id becomes an empty string, and an empty id hides the
            // history button.
            showStatusDialog(reply.getString("message"), reply.optString("type", ""), reply.optString("recharge_id", ""));
        } catch (Exception e) {
            e.printStackTrace();
            showError(getResources().getString(R.string.something_went_wrong));
        }
    }

    public void showError(String message) {
        AppUtils.showToast(this, DialogType.ERROR, message);
    }

    public void showStatusDialog(String message, String type, String rechargeId) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.recharge_status_dialog, null);
        TextView messageText = dialogView.findViewById(R.id.tvMessage);
        Button historyButton = dialogView.findViewById(R.id.btnHistory);
        Button closeButton = dialogView.findViewById(R.id.btnClose);
        messageText.setText(message);

        // Because it is not cancelable, back presses and outside touches leave it open; closing is
        // left to the Close button's listener.
        AlertDialog dialog = new AlertDialog.Builder(this).setView(dialogView).setCancelable(false).create();
        dialog.show();
        closeButton.setOnClickListener(cancelListener(dialog));
        if (rechargeId.isEmpty()) {
            historyButton.setVisibility(View.GONE);
        } else {
            historyButton.setOnClickListener(historyListener(type, rechargeId));
        }
        // The click effect is applied to both buttons even when the history button is hidden.
        ViewUtils.applyClickEffect(historyButton, closeButton);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up in the action bar behaves like the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
