/*
 * Starts the DMTMobileVerification activity when the attached view is clicked. The stored banking
 * screen is the intent's context, and no extras or flags are added.
 */
package app.core.wallet.listeners;

import android.content.Intent;
import android.view.View;

import com.fennotro.wallet.money_transfer.dmt.DMTMobileVerification;
import com.fennotro.wallet.money_transfer.MoneyTransferAEPS;

/** Opens the DMT flow, which starts by verifying the sender's mobile number. */
public class DmtMoneyTransferClickListener implements View.OnClickListener {

    public final MoneyTransferAEPS activity;

    public DmtMoneyTransferClickListener(MoneyTransferAEPS activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, DMTMobileVerification.class);
        activity.startActivity(intent);
    }
}
