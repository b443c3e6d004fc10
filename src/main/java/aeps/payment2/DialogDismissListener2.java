package aeps.payment2;

import android.view.View;

/**
 * Click listener that dismisses its dialog on every click, whatever view is clicked.
 */
public final class DialogDismissListener2 implements View.OnClickListener {

    public final androidx.appcompat.app.AlertDialog dialog;

    public DialogDismissListener2(androidx.appcompat.app.AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View it) {
        dialog.dismiss();
    }
}
