package aeps.payment2;

import android.view.View;

/**
 * Dismisses the dialog passed to the constructor on every click; the view is ignored.
 */
public final class DialogCloseListener2 implements View.OnClickListener {

    public final c.b.c.h_2 dialog;

    public DialogCloseListener2(c.b.c.h_2 dialog) {

        this.dialog = dialog;
    }

    @Override
    public final void onClick(View it) {
        dialog.dismiss();

    }
}
