/*
 * Opens a history screen for one recharge from Gas and passes the recharge id under "recharge_id".
 * Wallet top-up and transfer types open TransactionHistory, and all other types open
 * TransactionReport.
 */
package app.recharge.listeners;

import android.content.Intent;
import android.view.View;

import com.fennotro.recharge.Gas;
import com.fennotro.reports.TransactionReport;
import com.fennotro.wallet.TransactionHistory;

import app.login.ServiceType;

public class GasHistoryClickListener implements View.OnClickListener {

    public final Gas gas;
    public final String type;
    public final String rechargeId;

    public GasHistoryClickListener(Gas gas, String type, String rechargeId) {
        this.gas = gas;
        this.type = type;
        this.rechargeId = rechargeId;
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // type must be non-null here, and only an exact match on the enum's toString text selects
        // TransactionHistory.
        if (type.equals(ServiceType.WALLET_TOPUP.toString()) || type.equals(ServiceType.WALLET_TRANSFER.toString())) {
            intent = new Intent(gas, TransactionHistory.class);
        } else {
            intent = new Intent(gas, TransactionReport.class);
        }
        intent.putExtra("recharge_id", rechargeId);
        gas.startActivity(intent);
    }
}
