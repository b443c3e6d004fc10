/*
 * Dismisses the AlertDialog and then finishes the Electricity activity, so a single cancel click
 * leaves the screen.
 */
package app.recharge.listeners;

import android.view.View;

import com.fennotro.recharge.Electricity;

public class ElectricityCancelListener implements View.OnClickListener {

    public final Electricity electricity;
    public final androidx.appcompat.app.AlertDialog dialog;

    public ElectricityCancelListener(Electricity electricity, androidx.appcompat.app.AlertDialog dialog) {
        this.electricity = electricity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Dismissed before finish() so the dialog window is closed ahead of its owning activity.
        dialog.dismiss();
        electricity.finish();
    }
}
