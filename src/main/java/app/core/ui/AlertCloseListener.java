/*
 * Dismisses the AlertDialog given at construction when the attached close view is clicked, so each
 * popup needs its own listener instance that holds its dialog.
 */
package app.core.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.fennotro.ui.HomeFragment;

/** Close button of the promo image popup. */
public class AlertCloseListener implements View.OnClickListener {
    public final HomeFragment.AlertImageLoader loader;
    public final AlertDialog dialog;

    public AlertCloseListener(HomeFragment.AlertImageLoader loader, AlertDialog dialog) {
        this.loader = loader;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
