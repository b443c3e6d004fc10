package com.fennotro.wallet;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.data.MyReceiver;
import com.fennotro.sr_plus.R;

import app.login.ApiUrls;
import app.login.AppUtils;
import app.login.DialogType;
import app.login.LoginListener;
import app.login.LoginTask;
import app.login.ServiceCodes;
import app.login.ViewUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class AddMoney extends AppCompatActivity implements LoginListener {
    public Button payButton;
    public EditText amountInput;
    public TextView infoText;

    /**
     * Records which request is in flight; onResponse compares it with the constants below, whose
     * values only need to be distinct.
     */
    public Integer state = 0;
    public final Integer stateLoadPayee = 3;
    public final Integer stateLoadLimit = 7;
    public final Integer statePay = 5;
    public final Integer stateSuccessSubmit = 4;
    public final Integer statePendingSubmit = 6;
    public final Integer stateFailureSubmit = 9;

    public String payeeVpa = "";
    public String payeeName = "";
    public String payeeId = "";
    /**
     * appName and appIcon are static; this class reads them for the submit and the dialog but
     * never assigns them, so they hold whatever was set elsewhere, or empty and null by default.
     */
    public static String appName = "";
    public String fundLockLimit = "";
    public static Drawable appIcon;
    /**
     * Becomes customerId, a dot and the server's reply once the remark request succeeds; it serves
     * as the UPI note and as the fallback UTR.
     */
    public String remark = "";

    @Override
    public void onResponse(String response, boolean flag) {
        if (state.compareTo(stateLoadPayee) == 0) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // The value is discarded, but getString throws if "name" is absent, which skips
                // the assignments below and leaves the payee fields empty.
                jsonObject.getString("name");
                payeeName = jsonObject.getString("ac_holder_name");
                payeeVpa = jsonObject.getString("upi_id");
                payeeId = jsonObject.getString("id");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even when parsing failed, so the limit request always follows the payee reply.
            state = stateLoadLimit;
            HashMap<String, String> params = new HashMap<>();
            LoginTask loginTask = new LoginTask(this, this, ApiUrls.FUND_REQUEST_LOCK, params, this, true);
            loginTask.execute();
        } else if (state.compareTo(stateLoadLimit) == 0) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                BigDecimal fundRequestLock;
                try {
                    fundRequestLock = new BigDecimal(jsonObject.getString("fund_request_lock"));
                } catch (Exception e) {
                    // A missing or non-numeric lock counts as zero, which lets any positive amount
                    // pass the minimum check.
                    fundRequestLock = BigDecimal.ZERO;
                }
                // Removes padding for display: "500.00" becomes 5E+2 after stripTrailingZeros and
                // "500" after toPlainString. If the reply is not JSON at all, fundLockLimit stays
                // empty.
                fundLockLimit = fundRequestLock.stripTrailingZeros().toPlainString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            infoText.setText(getResources().getString(R.string.inst_1, fundLockLimit));
        } else if (state.compareTo(statePay) == 0) {
            // Either a true flag or the ERROR code means there is no usable remark, so the payment
            // is not started.
            if (flag || response.equals(ServiceCodes.ERROR.toString())) {
                AppUtils.showToast(AddMoney.this, DialogType.ERROR, getResources().getString(R.string.unable_to_fetch_remark));
            } else {
                remark = new StringBuilder()
                        .append(AppUtils.customerId).append(".")
                        .append(response)
                        .toString();

                String orgId = "000000";
                String mode = "04";
                String amount = amountInput.getText().toString().trim();
                String pa = payeeVpa;
                String pn = payeeName;
                // The current time in milliseconds gives each attempt its own transaction
                // reference.
                String tr = Long.toString(System.currentTimeMillis());
                String tn = remark;
                // Normalises the amount to two decimals for the link, e.g. "150.5" gives "150.50"
                // and "10.005" rounds half-up to "10.01".
                String am = new BigDecimal(amount).setScale(2, RoundingMode.HALF_UP).toPlainString();
                String cu = "INR";

                Uri uri = Uri.parse("upi://pay").buildUpon()
                        .appendQueryParameter("mode", mode)
                        .appendQueryParameter("pa", pa)
                        .appendQueryParameter("pn", pn)
                        .appendQueryParameter("orgid", orgId)
                        .appendQueryParameter("tr", tr)
                        .appendQueryParameter("tn", tn)
                        .appendQueryParameter("am", am)
                        .appendQueryParameter("cu", cu)
                        .build();

                Intent upiPayIntent = new Intent(AddMoney.this, MyReceiver.class);
                // The chooser gets this broadcast IntentSender so that MyReceiver is told which
                // app the user picked. FLAG_MUTABLE lets the system add that detail to the intent,
                // and FLAG_UPDATE_CURRENT refreshes any earlier pending intent that uses request
                // code 0.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(AddMoney.this, 0, upiPayIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                Intent chooser = Intent.createChooser(intent, getResources().getString(R.string.pay_with), pendingIntent.getIntentSender());
                if (null != chooser.resolveActivity(getPackageManager())) {
                    // Starting intent for response
                    startActivityForResult(chooser, 0);
                } else {
                    AppUtils.showToast(AddMoney.this, DialogType.ERROR, getResources().getString(R.string.no_upi_app_found));
                }
            }
        } else if (state.compareTo(stateSuccessSubmit) == 0) {
            // Only the two known codes produce a dialog; any other reply leaves the screen open
            // with nothing shown.
            if (response.equals(ServiceCodes.CODE_V_ALIAS.toString())) {
                showStatusDialog(getResources().getString(R.string.money_added_to_wallet_successfully), "SUCCESS");
            } else if (response.equals(ServiceCodes.CODE_W_ALIAS.toString())) {
                showStatusDialog(getResources().getString(R.string.failed_to_add_money_to_wallet), "FAILED");
            }
        } else if (state.compareTo(statePendingSubmit) == 0) {
            String message = "", status = "PENDING";
            if (response.equals(ServiceCodes.CODE_V_ALIAS.toString())) {
                message = getResources().getString(R.string.txn_pending);
            } else if (response.equals(ServiceCodes.CODE_W_ALIAS.toString())) {
                message = getResources().getString(R.string.txn_pending_1);
            } else {
                // An unrecognised reply shows no dialog and the activity stays open.
                return;
            }
            showStatusDialog(message, status);
        } else if (state.compareTo(stateFailureSubmit) == 0) {
            // Both known codes lead to the same failed dialog, since the payment itself already
            // failed or was cancelled.
            if (response.equals(ServiceCodes.CODE_V_ALIAS.toString()) || response.equals(ServiceCodes.CODE_W_ALIAS.toString())) {
                showStatusDialog(getResources().getString(R.string.txn_failed), "FAILED");
            }
        }
    }

    /**
     * Builds a non-cancelable dialog, so its OK button, which also finishes the activity, is the
     * only way out. The status "SUCCESS", "FAILED" or "PENDING" picks the icon, and any other
     * string leaves the layout's default image. The payee, amount and app come from this
     * activity's fields, not from the server reply.
     */
    public final void showStatusDialog(String message, String status) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.add_money_status_dialog, null);

        TextView messageText = dialogView.findViewById(R.id.tvMessage);
        TextView payeeNameText = dialogView.findViewById(R.id.tvPayeeName);
        TextView payeeMobileNumberText = dialogView.findViewById(R.id.tvUPIID);
        TextView amountText = dialogView.findViewById(R.id.tvAmount);
        TextView appNameText = dialogView.findViewById(R.id.tvAppName);
        ImageView statusImage = dialogView.findViewById(R.id.ivOperator);
        ImageView appIconImage = dialogView.findViewById(R.id.ivAppIcon);
        Button okButton = dialogView.findViewById(R.id.btnOk);

        messageText.setText(message);
        if (status.equals("SUCCESS"))
            statusImage.setImageResource(R.drawable.ic_baseline_check_circle_green_24);
        else if (status.equals("FAILED"))
            statusImage.setImageResource(R.drawable.ic_baseline_cancel_red_24);
        else if (status.equals("PENDING"))
            statusImage.setImageResource(R.drawable.ic_baseline_access_time_yellow_24);
        payeeNameText.setText(payeeName);
        payeeMobileNumberText.setText(payeeVpa);
        amountText.setText(amountInput.getText().toString().trim());
        appNameText.setText(appName);
        appIconImage.setImageDrawable(appIcon);
        builder.setView(dialogView);
        builder.setCancelable(false);

        AlertDialog dialog = builder.create();
        dialog.show();
        okButton.setOnClickListener(v -> {
            dialog.dismiss();
            AddMoney.this.finish();
        });
        ViewUtils.applyClickEffect(okButton);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 11 is accepted alongside RESULT_OK; any other code, such as a cancelled
        // chooser, is ignored and nothing is reported to the server.
        if ((Activity.RESULT_OK == resultCode || resultCode == 11) && requestCode == 0) {
            if (data != null) {
                String trxt = data.getStringExtra("response");
                ArrayList<String> dataList = new ArrayList<>();
                dataList.add(trxt);
                handleUpiResponse(dataList);
            } else {
                ArrayList<String> dataList = new ArrayList<>();
                // The placeholder "nothing" contains no '=', so handleUpiResponse treats it as a
                // cancel and reports a failure.
                dataList.add("nothing");
                handleUpiResponse(dataList);
            }
        }
    }

    /**
     * Parses the UPI app's reply and reports it with a matching txn_status: "1" for success, "2"
     * for submitted, "3" for everything else. For example,
     * "txnId=AB1&Status=SUCCESS&ApprovalRefNo=77" gives status "success", txnId "AB1" and
     * approvalRefNo "77". Keys are compared case-insensitively, and only the Status value is
     * lowercased.
     */
    public final void handleUpiResponse(ArrayList<String> message) {
        String response = message.get(0);
        Log.d("UPIPAY", "upiPaymentDataOperation: " + response);
        // The UPI response is a query-like string of key=value pairs separated by '&'
        String[] equalStr = (response == null ? "discard" : response).split("&");

        String status = "", txnId = "", txnRef = "", approvalRefNo = "", cancelMsg = "";

        for (int i = 0; i < equalStr.length; i++) {

            // A value that itself contains '=' is cut there, since only the second piece is kept.
            String[] upiResponse = equalStr[i].split("=");

            if (upiResponse.length >= 2) {
                if (upiResponse[0].toLowerCase().equals("Status".toLowerCase())) {
                    status = upiResponse[1].toLowerCase();
                } else if (upiResponse[0].toLowerCase().equals("ApprovalRefNo".toLowerCase())) {
                    approvalRefNo = upiResponse[1];
                } else if (upiResponse[0].toLowerCase().equals("txnRef".toLowerCase())) {
                    txnRef = upiResponse[1];
                } else if (upiResponse[0].toLowerCase().equals("txnId".toLowerCase())) {
                    txnId = upiResponse[1];
                }
            } else {
                cancelMsg = "Payment cancelled by user.";
            }
        }

        // The literal text "null" is treated the same as an absent value.
        if (approvalRefNo == null || approvalRefNo.equals("null"))
            approvalRefNo = "";
        if (txnId == null || txnId.equals("null"))
            txnId = "";
        if (txnRef == null || txnRef.equals("null"))
            txnRef = "";

        // An empty approval reference is replaced by the remark, so utr_number still carries an
        // identifier the server issued.
        if (approvalRefNo.equals(""))
            approvalRefNo = remark;

        if (status.equals("success")) {
            HashMap<String, String> params = new HashMap<>();
            params.put("to_bank", AppUtils.encrypt(payeeId));
            params.put("utr_number", AppUtils.encrypt(approvalRefNo));
            params.put("amount", AppUtils.encrypt(amountInput.getText().toString().trim()));
            params.put("upi_txn_id", AppUtils.encrypt(txnId));
            params.put("upi_ref_id", AppUtils.encrypt(txnRef));
            params.put("remark", AppUtils.encrypt(remark));
            params.put("txn_status", AppUtils.encrypt("1"));
            params.put("upi_app_name", AppUtils.encrypt(appName));

            state = stateSuccessSubmit;
            LoginTask loginTask = new LoginTask(AddMoney.this, AddMoney.this, ApiUrls.ADD_MONEY, params, AddMoney.this, true);
            loginTask.execute();
        } else if (status.equals("submitted")) {
            HashMap<String, String> params = new HashMap<>();
            params.put("to_bank", AppUtils.encrypt(payeeId));
            params.put("utr_number", AppUtils.encrypt(approvalRefNo));
            params.put("amount", AppUtils.encrypt(amountInput.getText().toString().trim()));
            params.put("upi_txn_id", AppUtils.encrypt(txnId));
            params.put("upi_ref_id", AppUtils.encrypt(txnRef));
            params.put("remark", AppUtils.encrypt(remark));
            params.put("txn_status", AppUtils.encrypt("2"));
            params.put("upi_app_name", AppUtils.encrypt(appName));

            state = statePendingSubmit;
            LoginTask loginTask = new LoginTask(AddMoney.this, AddMoney.this, ApiUrls.ADD_MONEY, params, AddMoney.this, true);
            loginTask.execute();
        } else if (status.equals("failure")) {
            submitFailedPayment(approvalRefNo, txnId, txnRef);
        } else if (("Payment cancelled by user.").equals(cancelMsg)) {
            submitFailedPayment(approvalRefNo, txnId, txnRef);
        } else {
            submitFailedPayment(approvalRefNo, txnId, txnRef);
        }
    }

    /**
     * Shared by every outcome other than success and submitted. It sets stateFailureSubmit so that
     * onResponse shows the failed dialog for either known reply code.
     */
    public final void submitFailedPayment(String approvalRefNo, String txnId, String txnRef) {
        HashMap<String, String> params = new HashMap<>();
        params.put("to_bank", AppUtils.encrypt(payeeId));
        params.put("utr_number", AppUtils.encrypt(approvalRefNo));
        params.put("amount", AppUtils.encrypt(amountInput.getText().toString().trim()));
        params.put("upi_txn_id", AppUtils.encrypt(txnId));
        params.put("upi_ref_id", AppUtils.encrypt(txnRef));
        params.put("remark", AppUtils.encrypt(remark));
        params.put("txn_status", AppUtils.encrypt("3"));
        params.put("upi_app_name", AppUtils.encrypt(appName));

        state = stateFailureSubmit;
        LoginTask loginTask = new LoginTask(AddMoney.this, AddMoney.this, ApiUrls.ADD_MONEY, params, AddMoney.this, true);
        loginTask.execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_money);

        getSupportActionBar().setTitle((R.string.add_money));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        amountInput = findViewById(R.id.txtUPIAmount);
        infoText = findViewById(R.id.text1);
        payButton = findViewById(R.id.btnPayAmount);

        // Starts the request chain; the payee reply triggers the limit request inside onResponse.
        state = stateLoadPayee;
        HashMap<String, String> params = new HashMap<>();
        LoginTask loginTask = new LoginTask(AddMoney.this, AddMoney.this, ApiUrls.PAYEE_DETAILS, params, AddMoney.this, true);
        loginTask.execute();

        ViewUtils.applyClickEffect(payButton);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Checks the amount in order: it must be positive, then at least the lock limit, then a payee
     * VPA must have loaded. With a limit of "500", 499 is rejected and 500 passes. Text that does
     * not parse counts as 0 and is rejected as empty, and an unloaded limit also counts as 0.
     */
    public void onPayAmountClick(View view) {
        String amt = amountInput.getText().toString().trim();
        Double amount;
        try {
            amount = Double.parseDouble(amt);
        } catch (Exception e) {
            amount = 0.00;
        }
        Double lock_limit;
        try {
            lock_limit = Double.parseDouble(fundLockLimit);
        } catch (Exception e) {
            lock_limit = 0.00;
        }

        // Validate fields
        Boolean valid = false;
        if (amount.compareTo(0.00) <= 0) {
            valid = false;
            amountInput.setError(getResources().getString(R.string.please_enter_amount));
            amountInput.requestFocus();
        } else {
            if (amount.compareTo(lock_limit) < 0) {
                valid = false;
                amountInput.setError(getResources().getString(R.string.inst_1, fundLockLimit));
                amountInput.requestFocus();
            } else {
                if (payeeVpa.equals("")) {
                    valid = false;
                    AppUtils.showToast(AddMoney.this, DialogType.WARNING, getResources().getString(R.string.payee_details_not_found));
                } else {
                    valid = true;
                }
            }
        }
        if (valid) {
            // Only the remark is requested here; the UPI link is built in onResponse once the
            // remark arrives.
            state = statePay;
            HashMap<String, String> params = new HashMap<>();
            LoginTask loginTask = new LoginTask(AddMoney.this, AddMoney.this, ApiUrls.FUND_REQUEST_REMARK, params, AddMoney.this, true);
            loginTask.execute();
        }
    }
}
