/*
 * Cancel handler that dismisses the AlertDialog first and then finishes the Gas activity.
 */
package app.recharge.listeners;

import android.view.View;

import com.fennotro.recharge.Gas;

public class GasCancelListener implements View.OnClickListener {

    public final Gas gas;
    public final androidx.appcompat.app.AlertDialog dialog;

    public GasCancelListener(Gas gas, androidx.appcompat.app.AlertDialog dialog) {
        this.gas = gas;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        gas.finish();
    }
}
