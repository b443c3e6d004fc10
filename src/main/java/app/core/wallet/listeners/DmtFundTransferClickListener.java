/*
 * Starts the AEPSFundTransfer activity on click and passes the banking screen's two transfer flags
 * as boolean extras.
 */
package app.core.wallet.listeners;

import android.content.Intent;
import android.view.View;

import com.fennotro.wallet.money_transfer.aeps.AEPSFundTransfer;
import com.fennotro.wallet.money_transfer.MoneyTransferAEPS;

/** Opens the wallet fund transfer with the wallets the feature flags allow. */
public class DmtFundTransferClickListener implements View.OnClickListener {

    public final MoneyTransferAEPS activity;

    public DmtFundTransferClickListener(MoneyTransferAEPS activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, AEPSFundTransfer.class);
        // Both flags are read at click time, so the extras carry whatever values the activity
        // holds when the view is pressed, not when this listener was created.
        intent.putExtra("can_transfer_dmt", activity.canTransferDmt);
        intent.putExtra("can_transfer_aeps", activity.canTransferAeps);
        activity.startActivity(intent);
    }
}
