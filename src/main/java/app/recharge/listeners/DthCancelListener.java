package app.recharge.listeners;

import android.view.View;

import com.fennotro.recharge.DTHActivity;

/**
 * Closes the dialog first, then finishes the DTH activity that showed it.
 */
public class DthCancelListener implements View.OnClickListener {

    public final DTHActivity activity;
    public final c.b.c.h_2 dialog;

    public DthCancelListener(DTHActivity activity, c.b.c.h_2 dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        activity.finish();
    }
}
