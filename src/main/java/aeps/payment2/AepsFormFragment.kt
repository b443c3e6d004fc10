/*
 * Runs the AEPS form without an amount, from input to server reply. onCreateView adds one radio
 * button per VENDORS entry and lets the subclass attach listeners, which fill deviceType, latitude
 * and longitude. Clicks lead to a QR scan, the bank search or capture(), which validates the
 * fields and sends the chosen RD service a capture intent. onActivityResult branches on the
 * request code to fill the Aadhaar field, store the bank, or parse the PID XML and start
 * TransactionTask. The task reads the fields that capture() and the bank result set, and passes a
 * Status 1 reply to showResult.
 */
package aeps.payment2

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.LocationListener
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import aeps.payment.AepsTransactionClient
import aeps.payment.NetworkDefaults.NetworkUtils
import aeps.payment.crypto.CryptoUtils
import aeps.payment.qr.QrDataParser
import app.biometric.pid.PidData
import app.biometric.pid.PidOptions
import com.fennotro.sr_plus.R
import com.google.android.material.textfield.TextInputEditText
import com.google.zxing.integration.android.IntentIntegrator
import com.prisavan.fragment.SearchBankActivity
import com.prisavan.maskedittext.MaskedEditText
import org.json.JSONObject
import org.simpleframework.xml.core.Persister
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The AEPS form without an amount, shared by the Balance Inquiry (BalanceInquiryFragment) and Mini
 * Statement (MiniStatementFragment) tabs: device choice, bank, Aadhaar and mobile number, location,
 * then an RD-service fingerprint capture and the SOAP transaction of [productId]. Each tab
 * registers its own watchers and listeners and shows its own result.
 */
abstract class AepsFormFragment(
    protected val merchantId: String,
    protected val retailerId: String,
    protected val token: String,
    private val buttonColor: String?,
    private val toolColor: String?,
    private val statusColor: String?,
    private val searchIcon: Int,
    /** The "from_l" extra sent to SearchBankActivity. */
    private val fromL: String,
    /** The product id sent with the transaction. */
    private val productId: String,
    /** The screen name used in messages, e.g. "Balance Inquiry". */
    protected val title: String
) : Fragment(), View.OnClickListener {

    /**
     * Empty until the subclass's device listener sets it. Any non-empty value must be a key of
     * VENDORS, because capture() looks it up with getValue, which throws NoSuchElementException
     * for other names.
     */
    @JvmField var deviceType = ""
    lateinit var error_devicetype_error: TextView
    lateinit var aadharEdit: MaskedEditText
    lateinit var cusNoEdit: MaskedEditText
    lateinit var aadharErrorText: TextView
    lateinit var cusNoErrorText: TextView
    /**
     * Set by the subclass's location listener. capture() treats an empty or "0.0" latitude as no
     * usable fix; longitude is not checked.
     */
    var latitude = ""
    var longitude = ""
    /**
     * Set only by a bank result whose status is "ok". It is cleared for any other status, so an
     * empty value blocks capture.
     */
    protected var bankName = ""
    protected var bankCode = ""
    /**
     * Filled from the edit texts by capture() with spaces removed. TransactionTask reads them
     * later, so a capture must come before the transaction.
     */
    protected var aadhaarNo = ""
    protected var mobileNo = ""
    /**
     * Holds the Android ID. An empty value, or an empty ipAddress, blocks capture with a toast.
     */
    private var imei = ""
    private var ipAddress = ""
    private lateinit var searchBank: TextInputEditText
    private lateinit var bankError: TextView
    private lateinit var latlongError: TextView
    private lateinit var captureButton: Button
    private lateinit var progressDialog: ProgressDialog
    /**
     * Kept so that onDestroyView unregisters the same listener instance that was registered.
     */
    private lateinit var locationUpdates: LocationListener

    /** Registers this tab's device, Aadhaar and mobile listeners on the form. */
    protected abstract fun registerListeners(deviceGroup: RadioGroup, deviceNames: Array<String>)

    /** The location listener that stores fixes on this tab. */
    protected abstract fun locationListener(): LocationListener

    /** Shows a transaction reply whose Status is 1. */
    protected abstract fun showResult(response: JSONObject)

    /**
     * The location request is wrapped in a SecurityException catch instead of a permission check,
     * hence the suppression.
     */
    @SuppressLint("MissingPermission")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.aeps_payment_activity, container, false)
        progressDialog = ProgressDialog(context)
        // Clearing this file on every view creation keeps a "return_response" saved by an earlier
        // transaction out of the new screen.
        requireContext().getSharedPreferences("MY_RESPONSE_PREF", Context.MODE_PRIVATE).edit().clear().apply()
        val deviceGroup: RadioGroup = rootView.findViewById(R.id.radiogroup_device)
        aadharEdit = rootView.findViewById(R.id.edtxAdharNo)
        cusNoEdit = rootView.findViewById(R.id.edtxCusNo)
        aadharErrorText = rootView.findViewById(R.id.aadhar_error)
        cusNoErrorText = rootView.findViewById(R.id.cus_no_error)
        error_devicetype_error = rootView.findViewById(R.id.devicetype_error)
        searchBank = rootView.findViewById(R.id.search_bank)
        bankError = rootView.findViewById(R.id.search_bank_error)
        latlongError = rootView.findViewById(R.id.latlong_error)
        captureButton = rootView.findViewById(R.id.btnCapture)
        // This form sends no device-info request, so that button is hidden.
        rootView.findViewById<View>(R.id.btnDeviceInfo).visibility = View.GONE
        val scanAadhar: ImageView = rootView.findViewById(R.id.scanAadhar)
        captureButton.setOnClickListener(this)
        searchBank.setOnClickListener(this)
        scanAadhar.setOnClickListener(this)
        // VENDORS is a linked map, so the keys keep their insertion order and button i shows the
        // i-th name.
        val deviceNames = VENDORS.keys.toTypedArray()
        for (i in deviceNames.indices) {
            // Ids are the array indices, which the device listeners use to look the name up.
            val button = RadioButton(context)
            button.id = i
            button.text = deviceNames[i]
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
            button.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_selector))
            button.buttonDrawable = null
            button.setBackgroundResource(R.drawable.buttonbackground)
            button.setPadding(20, 10, 20, 10)
            deviceGroup.addView(button)
        }
        // Runs after the buttons are added and the edit texts are found, because the listeners
        // attach to those views.
        registerListeners(deviceGroup, deviceNames)
        try {
            val locationManager = requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // Assigned before the request, so onDestroyView still has an initialised listener to
            // remove when permission is missing and the request throws.
            locationUpdates = locationListener()
            // A zero minimum time and distance ask for every update that the network provider
            // gives.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0f, locationUpdates)
        } catch (e: SecurityException) {
            Toast.makeText(context, "Location permission is missing!", Toast.LENGTH_SHORT).show()
        }
        // A null address becomes "", which capture() rejects.
        ipAddress = NetworkUtils.getLocalIpv4Address() ?: ""
        imei = Settings.Secure.getString(requireContext().contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        // A non-empty value must be something Color.parseColor accepts, such as "#1565C0".
        // Otherwise it throws during view creation.
        if (!buttonColor.isNullOrEmpty()) {
            captureButton.setBackgroundColor(Color.parseColor(buttonColor))
        }
        return rootView
    }

    override fun onDestroyView() {
        (requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager).removeUpdates(locationUpdates)
        super.onDestroyView()
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is not installed, which gives
     * false.
     */
    fun isPackageInstalled(packagename: String): Boolean {
        return try {
            requireContext().packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.scanAadhar -> {
                // forSupportFragment sends the scan result back to this fragment's
                // onActivityResult.
                val integrator = IntentIntegrator.forSupportFragment(this)
                integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE)
                integrator.setBeepEnabled(false)
                // parseActivityResult only recognises REQUEST_CODE, so the scan must be started
                // with that code.
                startActivityForResult(integrator.createScanIntent(), IntentIntegrator.REQUEST_CODE)
            }
            R.id.search_bank -> {
                val intent = Intent(context, SearchBankActivity::class.java)
                intent.putExtra("tokenID", token)
                intent.putExtra("from_l", fromL)
                intent.putExtra("toolColor", toolColor)
                intent.putExtra("statusColor", statusColor)
                intent.putExtra("searchIcon", searchIcon)
                // The reply is applied only when the result code is also BANK_REQUEST, not
                // RESULT_OK.
                startActivityForResult(intent, BANK_REQUEST)
            }
            R.id.btnCapture -> capture()
        }
    }

    private fun capture() {
        // Spaces are stripped before the length checks, so "1234 5678 9012" becomes 12 characters
        // and passes.
        aadhaarNo = aadharEdit.text.toString().replace(" ", "")
        mobileNo = cusNoEdit.text.toString().replace(" ", "")
        // Every check runs and sets or clears its own error text, so all messages update together.
        // hasError alone decides whether capture goes on.
        var hasError = false
        latlongError.text = if (latitude == "" || latitude == "0.0") "Please Check Location Permission!!" else ""
        if (latitude == "" || latitude == "0.0") hasError = true
        bankError.text = if (bankName == "") "Please select your bank" else ""
        if (bankName == "") hasError = true
        // Only the length is checked: at least 12 characters once spaces are removed.
        aadharErrorText.text = if (aadhaarNo.length <= 11) "Please Enter Aadhaar Number" else ""
        if (aadhaarNo.length <= 11) hasError = true
        // At least 10 characters are required.
        cusNoErrorText.text = if (mobileNo.length <= 9) "Please Enter Valid Mobile Number" else ""
        if (mobileNo.length <= 9) hasError = true
        error_devicetype_error.text = if (deviceType == "") "You need to select device type!!" else ""
        if (deviceType == "") hasError = true
        if (imei == "" || ipAddress == "") {
            Toast.makeText(context, "Device ID or IP address is missing!!", Toast.LENGTH_SHORT).show()
            hasError = true
        }
        if (hasError) return
        // Connectivity is checked only after the fields pass. A network that is still connecting
        // also passes.
        if (!isOnline()) {
            Toast.makeText(context, getString(R.string.no_internet), Toast.LENGTH_SHORT).show()
            return
        }
        // This throws NoSuchElementException if deviceType is not a VENDORS key.
        val vendor = VENDORS.getValue(deviceType)
        // A missing RD service opens its store page and stops here, so the user must tap capture
        // again after installing it.
        if (!isPackageInstalled(vendor)) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$vendor")))
            return
        }
        // A default PidOptions is written to XML by Simple XML and sent as the PID_OPTIONS extra.
        val writer = StringWriter()
        Persister().write(PidOptions(), writer)
        val intent = Intent("in.gov.uidai.rdservice.fp.CAPTURE")
        // setPackage sends the capture intent only to the chosen vendor's service.
        intent.setPackage(vendor)
        intent.putExtra("PID_OPTIONS", writer.toString())
        startActivityForResult(intent, CAPTURE_REQUEST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            IntentIntegrator.REQUEST_CODE -> {
                val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
                // QrDataParser returns "" for null contents, so a cancelled scan or unreadable
                // text ends in the "No Data Found!" toast.
                val aadhaar = QrDataParser(result?.contents).aadhaarNumber
                if (aadhaar != "") aadharEdit.setText(aadhaar)
                else Toast.makeText(context, "No Data Found!", Toast.LENGTH_SHORT).show()
            }
            // The reply counts only when the result code is 111. An empty or missing bank name
            // leaves the field, bankName and bankCode unchanged.
            BANK_REQUEST -> if (resultCode == BANK_REQUEST && data != null) {
                val name = data.getStringExtra("bankname") ?: ""
                if (name != "") {
                    searchBank.setText(name)
                    // Any status other than "ok" still shows the name but clears bankName, so
                    // capture() stays blocked and "<title> Not Allowed!!" is shown.
                    if (data.getStringExtra("status") == "ok") {
                        bankName = name
                        bankCode = data.getStringExtra("bankcode") ?: ""
                        bankError.text = ""
                    } else {
                        bankName = ""
                        bankError.text = "$title Not Allowed!!"
                    }
                }
            }
            // A result other than RESULT_OK, such as a cancelled capture, is ignored without a
            // message.
            CAPTURE_REQUEST -> if (resultCode == Activity.RESULT_OK) {
                val pidXml = data?.getStringExtra("PID_DATA")
                if (pidXml == null) {
                    Toast.makeText(context, "Capture Again!!", Toast.LENGTH_SHORT).show()
                    return
                }
                try {
                    // A malformed reply makes read throw. The catch logs it and shows the
                    // exception text in a Fail dialog.
                    val pid = Persister().read(PidData::class.java, pidXml)
                    // errCode "0" means a good capture. The raw PID XML is Base64-encoded and sent
                    // as the transaction's PID data.
                    if (pid.errCode == "0") {
                        startTransaction(CryptoUtils.encodeBase64(pidXml)!!)
                    } else {
                        // A null errInfo falls back to the code, so errCode "720" with no errInfo
                        // shows "Capture failed (720)".
                        showMessage("Fail", pid.errInfo ?: "Capture failed (${pid.errCode})")
                    }
                } catch (e: Exception) {
                    Log.e("Error", "Error while deserialze pid data", e)
                    showMessage("Fail", "$e")
                }
            }
        }
    }

    private fun isOnline(): Boolean {
        val cm = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = cm.activeNetworkInfo
        return info != null && info.isConnectedOrConnecting
    }

    private fun startTransaction(pidData: String) {
        progressDialog.setMessage(getString(R.string.plasewait))
        progressDialog.setCancelable(false)
        progressDialog.show()
        // The timestamp is 17 digits, from year down to milliseconds, in the device's local time
        // zone.
        TransactionTask(pidData, SimpleDateFormat("yyyyMMddHHmmssSSS").format(Date())).execute()
    }

    protected fun showMessage(status: String, message: String) {
        val dialog = AlertDialog.Builder(requireContext()).setTitle(status).setMessage(message)
            .setPositiveButton("OK", null).show()
        // AlertDialog creates its buttons only when shown, so the positive button's listener is
        // replaced after show().
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(DismissClickListener(dialog))
    }

    /** Sends the transaction off the main thread and shows its reply. */
    inner class TransactionTask(private val pidData: String, private val timestamp: String) :
        AsyncTask<Void?, Void?, String?>() {
        /**
         * Runs off the main thread and reads the fragment's current fields rather than copies. The
         * argument in the amount position is "0".
         */
        override fun doInBackground(vararg params: Void?): String? {
            return AepsTransactionClient().sendAepsRequest(
                "DoSDkAepsTxn", token, retailerId, productId, merchantId, timestamp, mobileNo,
                aadhaarNo, "0", pidData, bankName, bankCode, longitude, latitude, imei, ipAddress
            )
        }

        /**
         * Runs on the main thread, so it can close the progress dialog and open dialogs.
         */
        override fun onPostExecute(response: String?) {
            progressDialog.dismiss()
            // A null or empty reply is shown as still processing, not as a failure.
            if (response.isNullOrEmpty()) {
                showMessage("Processing", "Under Processing,Please check transaction report!!")
                return
            }
            try {
                // Text that is not a JSON object throws here and ends in a Fail dialog with the
                // exception text.
                val json = JSONObject(response)
                // AEPSPayment hands "return_response" back to its caller.
                requireContext().getSharedPreferences("MY_RESPONSE_PREF", Context.MODE_PRIVATE).edit()
                    .putString("return_response", json.optString("errormessage")).apply()
                // optInt gives 0 for a missing or non-numeric Status, so such replies take the
                // Fail branch; a missing errormessage shows as "".
                if (json.optInt("Status") == 1) showResult(json)
                else showMessage("Fail", json.optString("errormessage"))
            } catch (e: Exception) {
                Log.e("Error", "Bad transaction response", e)
                showMessage("Fail", "$e")
            }
        }
    }

    companion object {
        /** Device name to RD-service package; the order is the order of the radio buttons. */
        val VENDORS = linkedMapOf(
            "Mantra" to "com.mantra.rdservice",
            "Morpho" to "com.scl.rdservice",
            "Startek" to "com.acpl.registersdk",
            "Tatvik" to "com.tatvik.bio.tmf20",
            "Evolute" to "com.evolute.rdservice"
        )
        /**
         * capture() starts the RD service with this code, and onActivityResult handles it in the
         * CAPTURE_REQUEST branch. CashWithdrawalFragment also uses BANK_REQUEST.
         */
        const val CAPTURE_REQUEST = 2
        const val BANK_REQUEST = 111
    }
}
