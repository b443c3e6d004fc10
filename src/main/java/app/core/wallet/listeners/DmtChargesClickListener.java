/*
 * Starts the DMTCharges activity when the attached view is clicked. The stored banking screen
 * serves as the intent's context, and the intent carries no extras or flags.
 */
package app.core.wallet.listeners;

import android.content.Intent;
import android.view.View;

import com.fennotro.wallet.money_transfer.dmt.DMTCharges;
import com.fennotro.wallet.money_transfer.MoneyTransferAEPS;

/** Opens the DMT charges table. */
public class DmtChargesClickListener implements View.OnClickListener {

    public final MoneyTransferAEPS activity;

    public DmtChargesClickListener(MoneyTransferAEPS activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, DMTCharges.class);
        activity.startActivity(intent);
    }
}
