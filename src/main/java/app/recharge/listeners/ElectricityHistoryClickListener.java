/*
 * Opens a history screen for one recharge from the Electricity activity and passes the recharge id
 * under "recharge_id". Wallet top-up and wallet transfer types go to TransactionHistory, and any
 * other type goes to TransactionReport.
 */
package app.recharge.listeners;

import android.content.Intent;
import android.view.View;

import com.fennotro.recharge.Electricity;
import com.fennotro.reports.TransactionReport;
import com.fennotro.wallet.TransactionHistory;

import app.login.ServiceType;

public class ElectricityHistoryClickListener implements View.OnClickListener {

    public final Electricity electricity;
    public final String type;
    public final String rechargeId;

    public ElectricityHistoryClickListener(Electricity electricity, String type, String rechargeId) {
        this.electricity = electricity;
        this.type = type;
        this.rechargeId = rechargeId;
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // type must be non-null because equals is called on it; the comparison is exact against
        // each ServiceType's toString text.
        if (type.equals(ServiceType.WALLET_TOPUP.toString()) || type.equals(ServiceType.WALLET_TRANSFER.toString())) {
            intent = new Intent(electricity, TransactionHistory.class);
        } else {
            intent = new Intent(electricity, TransactionReport.class);
        }
        intent.putExtra("recharge_id", rechargeId);
        electricity.startActivity(intent);
    }
}
