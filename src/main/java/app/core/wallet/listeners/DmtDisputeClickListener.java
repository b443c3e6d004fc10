package app.core.wallet.listeners;

import android.content.Intent;
import android.view.View;

import com.fennotro.wallet.money_transfer.dmt.DMTTransactionHistory;
import com.fennotro.wallet.money_transfer.MoneyTransferAEPS;

/** Opens the DMT transaction history in dispute mode, where a transaction is picked to raise a dispute. */
public class DmtDisputeClickListener implements View.OnClickListener {

    public final MoneyTransferAEPS activity;

    public DmtDisputeClickListener(MoneyTransferAEPS activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, DMTTransactionHistory.class);
        intent.putExtra("is_dispute", true);
        activity.startActivity(intent);
    }
}
