/*
 * Dismisses the AlertDialog given at construction when the attached view is clicked, so each popup
 * needs its own listener holding that dialog.
 */
package app.login;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.fennotro.data.Application;

/** Closes the recharge popup. */
public class DismissPopupListener implements View.OnClickListener {
    public final Application application;
    public final AlertDialog dialog;

    public DismissPopupListener(Application application, AlertDialog dialog) {
        this.application = application;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
