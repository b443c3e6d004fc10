package app.core.wallet.listeners;

import android.view.View;

import com.fennotro.wallet.money_transfer.MoneyTransferAEPS;

import java.util.HashMap;

import app.login.ApiUrls;
import app.login.LoginTask;

/**
 * Asks the server whether the member's settlement account is registered. The reply goes to the
 * banking screen's settlement-check branch: "1" opens the beneficiaries, anything else offers
 * registration.
 */
public class AepsSettlementClickListener implements View.OnClickListener {

    public final MoneyTransferAEPS activity;

    public AepsSettlementClickListener(MoneyTransferAEPS activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.requestState = activity.stateSettlementCheck;
        new LoginTask(activity, activity, ApiUrls.AEPS_SETTLEMENT_STATUS, new HashMap<String, String>(), activity, true).execute();
    }
}
