/*
 * Opens a history screen for one recharge from DTHActivity and passes the recharge id as the
 * "recharge_id" extra. The type string picks the screen: wallet top-up and wallet transfer open
 * TransactionHistory, and every other type opens TransactionReport.
 */
package app.recharge.listeners;

import android.content.Intent;
import android.view.View;

import com.fennotro.recharge.DTHActivity;
import com.fennotro.reports.TransactionReport;
import com.fennotro.wallet.TransactionHistory;

import app.login.ServiceType;

public class DthHistoryClickListener implements View.OnClickListener {

    public final DTHActivity activity;
    public final String type;
    public final String rechargeId;

    public DthHistoryClickListener(DTHActivity activity, String type, String rechargeId) {
        this.activity = activity;
        this.type = type;
        this.rechargeId = rechargeId;
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // type must be non-null, since equals is called on it; the match is exact and
        // case-sensitive against each enum's toString.
        if (type.equals(ServiceType.WALLET_TOPUP.toString()) || type.equals(ServiceType.WALLET_TRANSFER.toString())) {
            intent = new Intent(activity, TransactionHistory.class);
        } else {
            intent = new Intent(activity, TransactionReport.class);
        }
        intent.putExtra("recharge_id", rechargeId);
        activity.startActivity(intent);
    }
}
