/*
 * Starts the AddMoney activity from the banking screen when the attached view is clicked, with the
 * stored activity as the intent's context and no extras on the intent.
 */
package app.core.wallet.listeners;

import android.content.Intent;
import android.view.View;

import com.fennotro.wallet.AddMoney;
import com.fennotro.wallet.money_transfer.MoneyTransferAEPS;

/** Opens the add-money (UPI top-up) screen. */
public class AddMoneyClickListener implements View.OnClickListener {

    public final MoneyTransferAEPS activity;

    public AddMoneyClickListener(MoneyTransferAEPS activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, AddMoney.class);
        activity.startActivity(intent);
    }
}
