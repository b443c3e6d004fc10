/*
 * Cancel click handler that dismisses the AlertDialog and then finishes the Landline activity, in
 * that order.
 */
package app.recharge.listeners;

import android.view.View;

import com.fennotro.recharge.Landline;

public class LandlineCancelListener implements View.OnClickListener {

    public final Landline landline;
    public final androidx.appcompat.app.AlertDialog dialog;

    public LandlineCancelListener(Landline landline, androidx.appcompat.app.AlertDialog dialog) {
        this.landline = landline;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        landline.finish();
    }
}
