/*
 * Dismisses the MaterialDialog whose button was pressed. The Electricity screen given to the
 * constructor is not stored, and only the dialog argument is used.
 */
package app.recharge.listeners;

import com.fennotro.recharge.Electricity;

import dev.shreyaspatil.MaterialDialog.AbstractDialog;
import dev.shreyaspatil.MaterialDialog.interfaces.DialogInterface;

/**
 * Closes the MaterialDialog whose button was pressed.
 */
public class ElectricityErrorOkListener implements AbstractDialog.OnClickListener {

    public ElectricityErrorOkListener(Electricity electricity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
