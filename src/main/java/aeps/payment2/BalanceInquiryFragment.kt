/*
 * Supplies the Balance Inquiry tab's pieces to the shared form: its extra "balance", product id
 * and title, its listeners, and a result dialog that shows the balance.
 */
package aeps.payment2

import android.location.LocationListener
import android.widget.RadioGroup
import android.widget.TextView
import com.prisavan.maskedittext.MaskedEditText
import org.json.JSONObject

/**
 * The Balance Inquiry tab: the shared AEPS form with this tab's listeners (DeviceTypeListener,
 * AadhaarTextWatcher, MobileTextWatcher, LocationUpdater); a good reply shows the balance.
 */
class BalanceInquiryFragment(
    merchantId: String,
    retailerId: String,
    token: String,
    buttonColor: String?,
    toolColor: String?,
    statusColor: String?,
    searchIcon: Int
) : AepsFormFragment(
    merchantId, retailerId, token, buttonColor, toolColor, statusColor, searchIcon,
    "balance", PRODUCT_ID, "Balance Inquiry"
) {

    /**
     * These accessors expose the form's views and deviceType. The views are lateinit, so calling a
     * getter before onCreateView throws UninitializedPropertyAccessException.
     */
    fun getDeviceTypeErrorView(): TextView = error_devicetype_error

    /**
     * The name must be a VENDORS key, or capture() throws when it looks up the package.
     */
    fun setDeviceName(name: String) {
        deviceType = name
    }

    fun getAadharEditText(): MaskedEditText = aadharEdit

    fun getAadharError(): TextView = aadharErrorText

    fun getMobileEditText(): MaskedEditText = cusNoEdit

    fun getCusNoError(): TextView = cusNoErrorText

    override fun registerListeners(deviceGroup: RadioGroup, deviceNames: Array<String>) {
        deviceGroup.setOnCheckedChangeListener(DeviceTypeListener(this, deviceGroup, deviceNames))
        aadharEdit.addTextChangedListener(AadhaarTextWatcher(this))
        cusNoEdit.addTextChangedListener(MobileTextWatcher(this))
    }

    override fun locationListener(): LocationListener = LocationUpdater(this)

    override fun showResult(response: JSONObject) {
        // A missing ExtraDetails array, first element or Balance key gives an empty balance
        // instead of an error.
        val details = response.optJSONArray("ExtraDetails")?.optJSONObject(0)
        val balance = details?.optString("Balance") ?: ""
        showMessage(
            "Success",
            response.optString("errormessage") + "\n" + bankName + "\nAadhaar Number : " + aadhaarNo +
                "\nAvailable Balance : ₹" + balance
        )
    }

    companion object {
        /** Product id of a balance inquiry (cash withdrawal is "160"). */
        const val PRODUCT_ID = "161"
    }
}
