/*
 * Runs the mini statement tab of the shared AEPS form. It hooks this tab's device, Aadhaar and
 * customer-number listeners to the form and keeps the latest location fix in the form's shared
 * latitude and longitude fields. A good reply is parsed once in showResult into a list of rows,
 * which fills the dialog and is handed to both the Save and the Share button listeners together
 * with the bank name, Aadhaar number and balance. storeStatement turns such a list into plain text
 * and a file.
 */
package aeps.payment2

import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.view.LayoutInflater
import android.widget.Button
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fennotro.sr_plus.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import ministatement.MiniStatementAdapter
import org.json.JSONObject
import unnamed.OptionClickListener
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

/**
 * The Mini Statement tab: the shared AEPS form with this tab's listeners
 * (DeviceTypeCheckedListener, AadhaarWatcher, MobileNumberTextWatcher). A good reply shows the
 * statement rows (the reply's "MiniStatement" array) with Save and Share buttons.
 */
class MiniStatementFragment(
    merchantId: String,
    retailerId: String,
    token: String,
    buttonColor: String?,
    toolColor: String?,
    statusColor: String?,
    searchIcon: Int
) : AepsFormFragment(
    merchantId, retailerId, token, buttonColor, toolColor, statusColor, searchIcon,
    "mini", PRODUCT_ID, "Mini Statement"
) {

    /**
     * These accessors let objects outside the fragment reach the form's Aadhaar and
     * customer-number error labels.
     */
    fun getAadharErrorView(): TextView = aadharErrorText

    fun getCusNoErrorView(): TextView = cusNoErrorText

    /**
     * Each listener is given this fragment itself rather than single views, so it can reach any of
     * the form's fields.
     */
    override fun registerListeners(deviceGroup: RadioGroup, deviceNames: Array<String>) {
        deviceGroup.setOnCheckedChangeListener(DeviceTypeCheckedListener(this, deviceGroup, deviceNames))
        aadharEdit.addTextChangedListener(AadhaarWatcher(this))
        cusNoEdit.addTextChangedListener(MobileNumberTextWatcher(this))
    }

    /**
     * Each fix overwrites both coordinates as strings, so only the most recent location is kept.
     */
    override fun locationListener(): LocationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            latitude = location.latitude.toString()
            longitude = location.longitude.toString()
        }
    }

    override fun showResult(response: JSONObject) {
        // A missing "MiniStatement" array is parsed as "[]", so the list is empty and the dialog
        // opens with no rows instead of failing.
        val rows: ArrayList<MiniStatementEntry> = Gson().fromJson(
            response.optJSONArray("MiniStatement")?.toString() ?: "[]",
            object : TypeToken<ArrayList<MiniStatementEntry>>() {}.type
        )
        // The balance comes only from the first object in "ExtraDetails";
        // {"ExtraDetails":[{"Balance":"1500.00"}]} gives "1500.00", and a missing array, object or
        // key leaves "", so the header ends in a bare "₹".
        val balance = response.optJSONArray("ExtraDetails")?.optJSONObject(0)?.optString("Balance") ?: ""
        val dialogView = LayoutInflater.from(requireContext()).inflate(R.layout.ministatement_dialog, null)
        val header: TextView = dialogView.findViewById(R.id.statement_header)
        header.text = "$bankName\nAadhaar Number : $aadhaarNo\nAvailable Balance : ₹$balance"
        val list: RecyclerView = dialogView.findViewById(R.id.statement_list)
        val adapter = MiniStatementAdapter()
        adapter.dataList = rows
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        // The dialog is built before the buttons are wired because the OK listener needs the
        // dialog instance to close it.
        val dialog = AlertDialog.Builder(requireContext()).setView(dialogView).create()
        // Save and Share get the same rows and header values; only the first argument differs, 0
        // for Save and 1 for Share.
        dialogView.findViewById<Button>(R.id.statement_save)
            .setOnClickListener(OptionClickListener(0, 0, this, rows, bankName, aadhaarNo, balance))
        dialogView.findViewById<Button>(R.id.statement_share)
            .setOnClickListener(OptionClickListener(1, 0, this, rows, bankName, aadhaarNo, balance))
        dialogView.findViewById<Button>(R.id.buttonOk).setOnClickListener(DialogCloseListener(dialog))
        dialog.show()
    }

    companion object {
        /** Product id of a mini statement (cash withdrawal is "160"). */
        const val PRODUCT_ID = "162"

        /**
         * Writes the statement as text to the app's files folder. Kind "1" saves it and reports
         * the file; kind "2" also offers the text to other apps to share.
         */
        @JvmStatic
        fun storeStatement(
            fragment: MiniStatementFragment,
            rows: ArrayList<*>,
            bankName: String?,
            aadhaarNo: String?,
            balance: String?,
            kind: String
        ) {
            // The list is untyped, so any element that is not a MiniStatementEntry is left out. An
            // entry with date "01/02", type "CASH", debitCredit "Dr" and amount "500" becomes
            // "01/02  CASH  Dr ₹500", and null fields print as "null".
            val text = StringBuilder("Mini Statement\n$bankName\nAadhaar Number : $aadhaarNo\n")
            for (row in rows) {
                if (row is MiniStatementEntry) {
                    text.append("${row.date}  ${row.type}  ${row.debitCredit} ₹${row.amount}\n")
                }
            }
            text.append("Available Balance : ₹$balance\n")
            val context = fragment.requireContext()
            // The time stamp has a resolution of one second, so two calls in the same second get
            // the same file name, and writeText replaces the earlier file.
            val file = File(
                context.filesDir,
                "ministatement_" + SimpleDateFormat("yyyyMMddHHmmss").format(Date()) + ".txt"
            )
            file.writeText(text.toString())
            // Only "2" shares. Any other kind, including "1", takes the toast branch. Sharing
            // sends the text itself, not the saved file.
            if (kind == "2") {
                val share = Intent(Intent.ACTION_SEND)
                share.type = "text/plain"
                share.putExtra(Intent.EXTRA_TEXT, text.toString())
                fragment.startActivity(Intent.createChooser(share, "Share statement"))
            } else {
                Toast.makeText(context, "Statement saved: ${file.name}", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
