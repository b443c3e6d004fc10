/*
 * Dismisses the given dialog whenever the attached view is clicked.
 */
package aeps.payment2

import android.view.View
import androidx.appcompat.app.AlertDialog

class DismissClickListener(val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
