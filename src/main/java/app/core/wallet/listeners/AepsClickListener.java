/*
 * On click, posts an empty parameter map to the AePS credentials endpoint through LoginTask, with
 * this listener as the receiver. onResponse then parses the reply as a JSON object and passes its
 * four credential fields to the activity's launchAepsPayment.
 */
package app.core.wallet.listeners;

import android.view.View;

import com.fennotro.sr_plus.R;
import com.fennotro.wallet.money_transfer.MoneyTransferAEPS;

import org.json.JSONObject;

import java.util.HashMap;

import app.login.ApiUrls;
import app.login.AppUtils;
import app.login.DialogType;
import app.login.LoginListener;
import app.login.LoginTask;

/**
 * Fetches the member's AePS merchant credentials and, with them, opens the AePS payment screen.
 * A failed or unreadable reply shows an error and opens nothing.
 */
public class AepsClickListener implements View.OnClickListener, LoginListener {

    public final MoneyTransferAEPS activity;

    public AepsClickListener(MoneyTransferAEPS activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        new LoginTask(activity, activity, ApiUrls.AEPS_CREDENTIALS, new HashMap<String, String>(), this, true).execute();
    }

    @Override
    public void onResponse(String response, boolean isError) {
        // On an error reply nothing is parsed, launched or shown here.
        if (isError) {
            return;
        }
        try {
            JSONObject credentials = new JSONObject(response);
            // getString throws if any of merchant_id, retailer_id, auth_code or mpin is missing,
            // so a partial or non-JSON reply reaches the catch and shows a toast instead of
            // launching.
            activity.launchAepsPayment(credentials.getString("merchant_id"), credentials.getString("retailer_id"),
                    credentials.getString("auth_code"), credentials.getString("mpin"));
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(activity, DialogType.ERROR, activity.getResources().getString(R.string.something_went_wrong));
        }
    }
}
