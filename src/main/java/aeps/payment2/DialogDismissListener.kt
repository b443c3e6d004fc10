package aeps.payment2

import android.view.View
import androidx.appcompat.app.AlertDialog

/**
 * Closes the dialog it holds. Used for the confirm dialog's No button.
 */
class DialogDismissListener(private val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
