/*
 * Dismisses the AlertDialog supplied at construction whenever the view carrying this listener is
 * clicked. The clicked view itself is ignored.
 */
package aeps.payment2;

import android.view.View;

/**
 * on dismiss click listener for dialog
 */
public final class DialogDismissClickListener implements View.OnClickListener {

    public final androidx.appcompat.app.AlertDialog dialog;

    public DialogDismissClickListener(androidx.appcompat.app.AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View it) {
        dialog.dismiss();
    }
}
