/*
 * Opens a history screen for one recharge from Landline and passes the recharge id under
 * "recharge_id". Wallet top-up and wallet transfer types go to TransactionHistory, and any other
 * type goes to TransactionReport.
 */
package app.recharge.listeners;

import android.content.Intent;
import android.view.View;

import com.fennotro.recharge.Landline;
import com.fennotro.reports.TransactionReport;
import com.fennotro.wallet.TransactionHistory;

import app.login.ServiceType;

public class LandlineHistoryClickListener implements View.OnClickListener {

    public final Landline landline;
    public final String type;
    public final String rechargeId;

    public LandlineHistoryClickListener(Landline landline, String type, String rechargeId) {
        this.landline = landline;
        this.type = type;
        this.rechargeId = rechargeId;
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // type must be non-null because equals is called on it; only an exact match on the enum's
        // toString text counts.
        if (type.equals(ServiceType.WALLET_TOPUP.toString()) || type.equals(ServiceType.WALLET_TRANSFER.toString())) {
            intent = new Intent(landline, TransactionHistory.class);
        } else {
            intent = new Intent(landline, TransactionReport.class);
        }
        intent.putExtra("recharge_id", rechargeId);
        landline.startActivity(intent);
    }
}
