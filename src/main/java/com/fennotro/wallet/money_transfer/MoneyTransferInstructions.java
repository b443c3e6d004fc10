/*
 * Presents the instructions and terms for requesting the banking service. On create it fetches
 * activation charges and fills two instruction texts. The proceed button submits a money transfer
 * service request only when the session KYC status is verified; otherwise a dialog can send the
 * user to the profile KYC view. onResult closes this screen and opens MoneyTransferRequest with
 * the status code, both for a fresh submission and for one already submitted.
 */
package com.fennotro.wallet.money_transfer;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.WebViewActivity;
import com.fennotro.profile.Profile;
import com.fennotro.sr_plus.R;

import app.core.AppConfig;
import app.login.ApiUrls;
import app.login.AppConstants;
import app.login.AppUtils;
import app.login.LoginListener;
import app.login.LoginTask;
import app.login.RequestType;
import app.login.ServiceCodes;
import app.login.ServiceRequestHandler;
import app.login.StatusCallback;
import app.login.ViewUtils;

import dev.shreyaspatil.MaterialDialog.AbstractDialog;
import dev.shreyaspatil.MaterialDialog.MaterialDialog;
import dev.shreyaspatil.MaterialDialog.interfaces.DialogInterface;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;

import org.json.JSONObject;

public class MoneyTransferInstructions extends AppCompatActivity implements LoginListener, StatusCallback {

    public Button proceedButton;
    public TextView termsText, dmtInstructionText, aepsInstructionText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_transfer_instructions);

        getSupportActionBar().setTitle(R.string.banking);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        dmtInstructionText = findViewById(R.id.text1);
        aepsInstructionText = findViewById(R.id.text2);
        termsText = findViewById(R.id.text3);
        proceedButton = findViewById(R.id.btnProceed);

        // The link label is chosen by the app language code: hi and mr get their own text, and
        // every other code keeps the English label.
        String terms = "Terms & Conditions";
        if(AppUtils.getLanguageCode(this).equals("hi")) {
            terms = "नियम और शर्तें";
        } else if(AppUtils.getLanguageCode(this).equals("mr")) {
            terms = "अटी व नियम";
        }

        Pair<String, View.OnClickListener> termsLink = new Pair<String, View.OnClickListener>(terms, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoneyTransferInstructions.this, WebViewActivity.class);
                intent.putExtra("Title", getResources().getString(R.string.terms_and_conditions));
                intent.putExtra("Url", AppConfig.TERMS_URL);
                startActivity(intent);
            }
        });
        AppUtils.setClickableLinks(termsText, new Pair[]{termsLink});

        // This sends the charges request with no parameters; the reply fills the instruction texts
        // in onResponse.
        new LoginTask(MoneyTransferInstructions.this, MoneyTransferInstructions.this, ApiUrls.MONEY_TRANSFER_CHARGES, new HashMap<String, String>(), MoneyTransferInstructions.this, true).execute();

        ViewUtils.applyClickEffect(proceedButton);
    }

    public void onProceedClick(View v) {
        // kycStatus is compared with the string form of KYC_VERIFIED. The request type is
        // encrypted before it is handed to ServiceRequestHandler, which reports the outcome to
        // onResult.
        if(AppUtils.session.kycStatus.equals(AppConstants.KYC_VERIFIED.toString())) {
            HashMap<String, String> params = new HashMap<>();
            params.put("request_type", AppUtils.encrypt(RequestType.MONEY_TRANSFER.toString()));
            ServiceRequestHandler requestHandler = new ServiceRequestHandler(MoneyTransferInstructions.this, MoneyTransferInstructions.this, params, MoneyTransferInstructions.this, true);
            requestHandler.submitRequest();
        } else {
            String title = getResources().getString(R.string.kyc_not_verified);
            String message = getResources().getString(R.string.kyc_not_verified_msg);
            String positiveButton = getResources().getString(R.string.upload_kyc);
            AbstractDialog.OnClickListener positiveListener = new AbstractDialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // This screen is finished before the profile opens, so going back from the KYC
                    // view skips it.
                    dialog.dismiss();
                    finish();
                    Intent intent = new Intent(MoneyTransferInstructions.this, Profile.class);
                    intent.putExtra("is_kyc_view", true);
                    startActivity(intent);
                }
            };
            String negativeButton = getResources().getString(R.string.cancel);
            AbstractDialog.OnClickListener negativeListener = new AbstractDialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
            // Because the dialog is not cancelable, the user must choose upload or cancel.
            MaterialDialog kycDialog = new MaterialDialog.Builder(MoneyTransferInstructions.this).setTitle(title).setMessage(message).setCancelable(false)
                    .setPositiveButton(positiveButton, R.drawable.ic_baseline_check_30, positiveListener)
                    .setNegativeButton(negativeButton, R.drawable.ic_baseline_close_24, negativeListener).build();
            kycDialog.show();
        }
    }

    @Override
    public void onResponse(String response, boolean error) {
        if(!error) {
            try {
                JSONObject responseObject = new JSONObject(response);
                // Both dmt_activation and pan_verification are required; if either is missing, the
                // parse throws and both instruction texts keep their layout text.
                String dmtCharges = responseObject.getString("dmt_activation");
                String aepsCharges = responseObject.getString("pan_verification");
                // When AePS activation is charged, the first text shows the total followed by a
                // breakdown. Example: "100" and "50" give "150.00 (DMT charges: ₹ 100 and AePS
                // charges: ₹ 50)", with the labels taken from resources. An unparseable charge
                // counts as zero in the total but still appears raw in the breakdown.
                if(responseObject.has("aeps_activation")) {
                    String aepsActivationCharges = responseObject.getString("aeps_activation");
                    BigDecimal dmtCharge;
                    BigDecimal aepsCharge;
                    try {
                        dmtCharge = new BigDecimal(dmtCharges);
                    } catch (Exception ex) {
                        dmtCharge = BigDecimal.ZERO;
                    }

                    try {
                        aepsCharge = new BigDecimal(aepsActivationCharges);
                    } catch (Exception ex) {
                        aepsCharge = BigDecimal.ZERO;
                    }

                    dmtCharges = dmtCharge.add(aepsCharge).setScale(2, RoundingMode.HALF_UP).toPlainString() + " " + "(" + getResources().getString(R.string.dmt_charges) + ": " + getResources().getString(R.string.rupee) + " " + dmtCharges + " " + getResources().getString(R.string.and) + " " + getResources().getString(R.string.aeps_charges) + ": " + getResources().getString(R.string.rupee) + " " + aepsActivationCharges + ")";
                }
                dmtInstructionText.setText(getResources().getString(R.string.dmt_inst_1, dmtCharges));
                aepsInstructionText.setText(getResources().getString(R.string.dmt_inst_2, aepsCharges));
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onResult(boolean success, String status) {
        if(success) {
            finish();
            Intent intent = new Intent(MoneyTransferInstructions.this, MoneyTransferRequest.class);
            intent.putExtra("Response", status);
            startActivity(intent);
        } else {
            if(status.equals(ServiceCodes.REQUEST_ALREADY_SUBMITTED.toString())) {
                finish();
                Intent intent = new Intent(MoneyTransferInstructions.this, MoneyTransferRequest.class);
                intent.putExtra("Response", status);
                startActivity(intent);
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
