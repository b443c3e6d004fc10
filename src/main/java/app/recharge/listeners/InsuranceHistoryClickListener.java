/*
 * Opens a history screen for one recharge from Insurance and sends the recharge id as the
 * "recharge_id" extra. Wallet top-up and wallet transfer types open TransactionHistory, and every
 * other type opens TransactionReport.
 */
package app.recharge.listeners;

import android.content.Intent;
import android.view.View;

import com.fennotro.recharge.Insurance;
import com.fennotro.reports.TransactionReport;
import com.fennotro.wallet.TransactionHistory;

import app.login.ServiceType;

public class InsuranceHistoryClickListener implements View.OnClickListener {

    public final Insurance insurance;
    public final String type;
    public final String rechargeId;

    public InsuranceHistoryClickListener(Insurance insurance, String type, String rechargeId) {
        this.insurance = insurance;
        this.type = type;
        this.rechargeId = rechargeId;
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // type must be non-null since equals is called on it; the match is exact and
        // case-sensitive.
        if (type.equals(ServiceType.WALLET_TOPUP.toString()) || type.equals(ServiceType.WALLET_TRANSFER.toString())) {
            intent = new Intent(insurance, TransactionHistory.class);
        } else {
            intent = new Intent(insurance, TransactionReport.class);
        }
        intent.putExtra("recharge_id", rechargeId);
        insurance.startActivity(intent);
    }
}
