/*
 * Click handler that closes the alert dialog given to its constructor, whichever view was clicked.
 */
package aeps.payment2;

import android.view.View;

public final class DialogCloseListener implements View.OnClickListener {
    public final androidx.appcompat.app.AlertDialog dialog;

    @Override
    public final void onClick(View it) {
        // Every view sharing this listener closes the same dialog.
        dialog.dismiss();
    }

    public DialogCloseListener(androidx.appcompat.app.AlertDialog dialog) {
        this.dialog = dialog;
    }
}
