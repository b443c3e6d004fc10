/*
 * Dismisses the given AlertDialog and then finishes DTHActivity, so one click closes both the
 * dialog and the screen behind it.
 */
package app.recharge.listeners;

import android.view.View;

import com.fennotro.recharge.DTHActivity;

public class DthCancelListener implements View.OnClickListener {

    public final DTHActivity activity;
    public final androidx.appcompat.app.AlertDialog dialog;

    public DthCancelListener(DTHActivity activity, androidx.appcompat.app.AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // The dialog is closed first, so its window is gone before the activity that owns it
        // finishes.
        activity.finish();
    }
}
