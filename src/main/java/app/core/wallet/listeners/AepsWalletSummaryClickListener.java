/*
 * Starts the AEPSWalletSummary activity when the attached view is clicked. The stored banking
 * screen is the intent's context, and the intent carries no extras or flags.
 */
package app.core.wallet.listeners;

import android.content.Intent;
import android.view.View;

import com.fennotro.wallet.money_transfer.aeps.AEPSWalletSummary;
import com.fennotro.wallet.money_transfer.MoneyTransferAEPS;

/** Opens the AePS wallet summary. */
public class AepsWalletSummaryClickListener implements View.OnClickListener {

    public final MoneyTransferAEPS activity;

    public AepsWalletSummaryClickListener(MoneyTransferAEPS activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, AEPSWalletSummary.class);
        activity.startActivity(intent);
    }
}
