package com.fennotro.other_services;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.sr_plus.R;

/** Transfer to the member picked in FundTransfer (started for result, request code 555). */
public class FundTransferRequest extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.fund_transfer);
    }
}
