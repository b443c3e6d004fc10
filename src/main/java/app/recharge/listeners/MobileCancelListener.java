/*
 * Dismisses the AlertDialog and then finishes MobileActivity, so one cancel click closes both the
 * dialog and the screen.
 */
package app.recharge.listeners;

import android.view.View;

import com.fennotro.recharge.MobileActivity;

public class MobileCancelListener implements View.OnClickListener {

    public final MobileActivity mobileActivity;
    public final androidx.appcompat.app.AlertDialog dialog;

    public MobileCancelListener(MobileActivity mobileActivity, androidx.appcompat.app.AlertDialog dialog) {
        this.mobileActivity = mobileActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // Called after dismiss() so the dialog window closes before its owning activity finishes.
        mobileActivity.finish();
    }
}
