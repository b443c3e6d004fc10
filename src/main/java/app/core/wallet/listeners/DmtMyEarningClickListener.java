/*
 * Starts the DMTMyEarning activity when the attached view is clicked. The stored banking screen
 * serves as the intent's context, and the intent carries no extras or flags.
 */
package app.core.wallet.listeners;

import android.content.Intent;
import android.view.View;

import com.fennotro.wallet.money_transfer.dmt.DMTMyEarning;
import com.fennotro.wallet.money_transfer.MoneyTransferAEPS;

/** Opens the member's DMT earnings. */
public class DmtMyEarningClickListener implements View.OnClickListener {

    public final MoneyTransferAEPS activity;

    public DmtMyEarningClickListener(MoneyTransferAEPS activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, DMTMyEarning.class);
        activity.startActivity(intent);
    }
}
