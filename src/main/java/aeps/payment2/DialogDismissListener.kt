package aeps.payment2

import android.view.View
import androidx.appcompat.app.AlertDialog

/**
 * Click listener that dismisses its dialog on every click, whatever view is clicked.
 * Used for the confirm dialog's No button and the status dialog's OK button.
 */
class DialogDismissListener(private val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
