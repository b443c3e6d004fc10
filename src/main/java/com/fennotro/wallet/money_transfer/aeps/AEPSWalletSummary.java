package com.fennotro.wallet.money_transfer.aeps;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.sr_plus.R;

/** Screen opened from the banking and wallet menus; shows its title. */
public class AEPSWalletSummary extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.aeps_wallet_summary);
    }
}
