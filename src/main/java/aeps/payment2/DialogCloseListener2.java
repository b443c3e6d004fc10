package aeps.payment2;

import android.view.View;

/**
 * Dismisses the dialog passed to the constructor on every click; the view is ignored.
 */
public final class DialogCloseListener2 implements View.OnClickListener {

    public final androidx.appcompat.app.AlertDialog dialog;

    public DialogCloseListener2(androidx.appcompat.app.AlertDialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public final void onClick(View it) {
        dialog.dismiss();

    }
}
