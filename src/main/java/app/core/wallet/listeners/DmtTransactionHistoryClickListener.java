/*
 * Starts the DMTTransactionHistory activity without the is_dispute extra when the attached view is
 * clicked. The stored banking screen is the intent's context.
 */
package app.core.wallet.listeners;

import android.content.Intent;
import android.view.View;

import com.fennotro.wallet.money_transfer.dmt.DMTTransactionHistory;
import com.fennotro.wallet.money_transfer.MoneyTransferAEPS;

/** Opens the DMT transaction history. */
public class DmtTransactionHistoryClickListener implements View.OnClickListener {

    public final MoneyTransferAEPS activity;

    public DmtTransactionHistoryClickListener(MoneyTransferAEPS activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, DMTTransactionHistory.class);
        activity.startActivity(intent);
    }
}
