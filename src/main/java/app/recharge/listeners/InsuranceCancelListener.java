/*
 * Closes the AlertDialog and then finishes the Insurance activity, so a single click on cancel
 * leaves the screen.
 */
package app.recharge.listeners;

import android.view.View;

import com.fennotro.recharge.Insurance;

public class InsuranceCancelListener implements View.OnClickListener {

    public final Insurance insurance;
    public final androidx.appcompat.app.AlertDialog dialog;

    public InsuranceCancelListener(Insurance insurance, androidx.appcompat.app.AlertDialog dialog) {
        this.insurance = insurance;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // Runs after dismiss() so the dialog is gone before its activity ends.
        insurance.finish();
    }
}
