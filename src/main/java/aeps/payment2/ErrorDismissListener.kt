/*
 * Closes the given dialog on any click; showErrorDialog attaches it to OK.
 */
package aeps.payment2

import android.view.View
import androidx.appcompat.app.AlertDialog

class ErrorDismissListener(private val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
