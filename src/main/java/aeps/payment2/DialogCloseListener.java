package aeps.payment2;

import android.view.View;

public final class DialogCloseListener implements View.OnClickListener {
    public final c.b.c.h_2 dialog;

    @Override
    public final void onClick(View it) {
        dialog.dismiss();
    }

    public DialogCloseListener(c.b.c.h_2 dialog) {
        this.dialog = dialog;
    }
}
