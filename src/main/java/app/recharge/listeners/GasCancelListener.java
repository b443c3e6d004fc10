package app.recharge.listeners;

import android.view.View;

import com.fennotro.recharge.Gas;

/**
 * Closes the dialog first, then finishes the Gas screen.
 */
public class GasCancelListener implements View.OnClickListener {

    public final Gas gas;
    public final c.b.c.h_2 dialog;

    public GasCancelListener(Gas gas, c.b.c.h_2 dialog) {
        this.gas = gas;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        gas.finish();
    }
}
