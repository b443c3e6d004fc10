/*
 * Shows the result of a banking service request, choosing a submitted or already-submitted message
 * from the status code in the Response extra. The OK button and the up arrow both close the
 * screen.
 */
package com.fennotro.wallet.money_transfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.sr_plus.R;

import app.login.ServiceCodes;
import app.login.ViewUtils;

public class MoneyTransferRequest extends AppCompatActivity {

    public TextView statusText;
    public Button okButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_transfer_request);

        getSupportActionBar().setTitle(R.string.banking);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        okButton = findViewById(R.id.btnOk);
        statusText = findViewById(R.id.text1);

        Intent intent = getIntent();
        if(intent.hasExtra("Response")) {
            String status = intent.getStringExtra("Response");
            // A missing extra or any other status leaves the text as defined in the layout.
            if(status.equals(ServiceCodes.REQUEST_SUBMITTED.toString())) {
                statusText.setText(R.string.money_transfer_service_request_submitted_successfully);
            } else if(status.equals(ServiceCodes.REQUEST_ALREADY_SUBMITTED.toString())) {
                statusText.setText(R.string.money_transfer_service_request_already_submitted);
            }
        }

        ViewUtils.applyClickEffect(okButton);
    }

    public void onOkClick(View v) {
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
