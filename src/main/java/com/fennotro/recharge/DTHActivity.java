/*
 * Configures RechargeActivity for DTH by supplying the hooks it declares: a localized screen
 * title, the service name "DTH", and DTH-specific listeners for a dialog's cancel action and for
 * history entries identified by a type and a recharge id.
 */
package com.fennotro.recharge;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.fennotro.sr_plus.R;

import app.recharge.listeners.DthCancelListener;
import app.recharge.listeners.DthHistoryClickListener;

/** DTH recharge. */
public class DTHActivity extends RechargeActivity {

    @Override
    public String screenTitle() {
        return getResources().getString(R.string.dth);
    }

    @Override
    public String serviceName() {
        return "DTH";
    }

    @Override
    public View.OnClickListener cancelListener(AlertDialog dialog) {
        return new DthCancelListener(this, dialog);
    }

    @Override
    public View.OnClickListener historyListener(String type, String rechargeId) {
        return new DthHistoryClickListener(this, type, rechargeId);
    }
}
