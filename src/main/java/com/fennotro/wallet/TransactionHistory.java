/*
 * Requests the wallet transactions as soon as the screen is created and fills the list from the
 * reply. The reply arrives in onResponse as a JSON array with one object per row. An optional
 * recharge_id extra is sent, encrypted, with the request; without it the request carries no
 * parameters.
 */
package com.fennotro.wallet;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.sr_plus.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import app.login.ApiUrls;
import app.login.AppUtils;
import app.login.LoginListener;
import app.login.LoginTask;
import app.login.TransactionAdapter;
import app.login.TransactionItem;

/** The signed-in user's wallet transactions, opened from the banking and wallet menus. */
public class TransactionHistory extends AppCompatActivity implements LoginListener {

    public ListView transactionList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_history);
        setTitle(R.string.transaction_history);
        transactionList = findViewById(R.id.lvTransactions);

        HashMap<String, String> params = new HashMap<>();
        String rechargeId = getIntent().getStringExtra("recharge_id");
        if(rechargeId != null) {
            params.put("recharge_id", AppUtils.encrypt(rechargeId));
        }
        new LoginTask(this, this, ApiUrls.TRANSACTION_HISTORY, params, this, true).execute();
    }

    @Override
    public void onResponse(String response, boolean error) {
        // On an error reply the list is left as it was.
        if(!error) {
            try {
                JSONArray rows = new JSONArray(response);
                ArrayList<TransactionItem> items = new ArrayList<>();
                for(int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    TransactionItem item = new TransactionItem();
                    item.date = row.getString("date");
                    // Each amount is read as text and parsed exactly by BigDecimal, so "100.50"
                    // keeps its two decimals; a missing field or text such as "" throws.
                    item.creditAmount = new BigDecimal(row.getString("credit"));
                    item.debitAmount = new BigDecimal(row.getString("debit"));
                    item.balance = new BigDecimal(row.getString("balance"));
                    item.type = row.getString("type");
                    items.add(item);
                }
                // The adapter is set only after every row has parsed, so one bad row leaves the
                // list unset rather than partly filled.
                transactionList.setAdapter(new TransactionAdapter(this, R.layout.transaction_item, items));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
