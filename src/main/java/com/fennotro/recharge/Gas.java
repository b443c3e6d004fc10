/*
 * Configures RechargeActivity for gas bills by supplying the hooks it declares: a localized screen
 * title, the service name "Gas", and gas-specific listeners for a dialog's cancel action and for
 * history entries identified by a type and a recharge id.
 */
package com.fennotro.recharge;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.fennotro.sr_plus.R;

import app.recharge.listeners.GasCancelListener;
import app.recharge.listeners.GasHistoryClickListener;

/** Gas bill payment. */
public class Gas extends RechargeActivity {

    @Override
    public String screenTitle() {
        return getResources().getString(R.string.gas);
    }

    @Override
    public String serviceName() {
        return "Gas";
    }

    @Override
    public View.OnClickListener cancelListener(AlertDialog dialog) {
        return new GasCancelListener(this, dialog);
    }

    @Override
    public View.OnClickListener historyListener(String type, String rechargeId) {
        return new GasHistoryClickListener(this, type, rechargeId);
    }
}
