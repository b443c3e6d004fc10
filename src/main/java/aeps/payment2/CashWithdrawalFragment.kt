/*
 * Runs a cash-withdrawal form that collects a customer's Aadhaar and mobile numbers, an amount, a
 * bank and a fingerprint capture, sends them as one transaction and shows the reply. onCreateView
 * builds the views, starts location updates and reads the device's IP address and identifier.
 * onClick validates the form and launches a capture app, the bank search or a QR scan, and
 * onActivityResult handles each by its request code. A good capture opens showConfirmDialog, whose
 * OK button fills pidData, hash and timestamp before TransactionTask posts the request off the
 * main thread, and the companion dialogs render the JSON reply.
 */
package aeps.payment2

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import aeps.payment.AepsTransactionClient
import aeps.payment.NetworkDefaults.NetworkUtils
import aeps.payment.crypto.CryptoUtils
import app.biometric.pid.PidData
import app.biometric.pid.PidOptions
import aeps.payment.qr.QrDataParser
import aeps.util.hash.HashUtil
import com.prisavan.fragment.SearchBankActivity
import com.prisavan.maskedittext.MaskedEditText
import com.google.android.material.textfield.TextInputEditText
import com.google.zxing.integration.android.IntentIntegrator
import com.fennotro.sr_plus.R
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.regex.Pattern
import org.simpleframework.xml.Serializer
import org.simpleframework.xml.core.Persister
import org.json.JSONArray
import org.json.JSONObject

/**
 * Constructor values are used as given: merchantId, retailerId and token go into every transaction
 * request, token also goes to the bank search, and the colour values and searchIcon style the
 * capture button and the bank-search screen.
 */
class CashWithdrawalFragment(
    private val merchantId: String,
    private val retailerId: String,
    private val token: String,
    private val buttonColor: String?,
    private val toolColor: String?,
    private val statusColor: String?,
    private val searchIcon: Int
) : Fragment(), View.OnClickListener {

    /**
     * Shown while TransactionTask runs and dismissed on every path of onPostExecute, including its
     * catch; getProgressDialog lets outside code reach it.
     */
    private lateinit var progressDialog: ProgressDialog
    /**
     * Name of the chosen scanner type, empty until set; onClick maps it to an RD service package
     * and request code. This class only reads it, and the array with the same name in onCreateView
     * is a separate local.
     */
    @JvmField var deviceType = ""
    lateinit var aadhaarInput: MaskedEditText
    lateinit var mobileInput: MaskedEditText
    private lateinit var rbnDevice: RadioButton
    /**
     * State lists match top to bottom, so a disabled button gets white and an enabled one gray.
     */
    private val radioTintList = ColorStateList(
        arrayOf(
            intArrayOf(-android.R.attr.state_enabled),
            intArrayOf(android.R.attr.state_enabled)
        ), intArrayOf(
            Color.WHITE, Color.GRAY
        )
    )
    private lateinit var radioGroupDevice: RadioGroup
    lateinit var amountInput: EditText
    /**
     * Copied from the inputs, with spaces removed, each time capture is pressed; the confirm
     * dialog and TransactionTask read these copies, not the live input fields.
     */
    private var amount = ""
    private var aadhaarNo = ""
    private var mobileNo = ""
    private lateinit var captureButton: Button
    /**
     * An empty value in either field fails the capture checks with its own error row.
     */
    private var ipAddress = ""
    private var imei = ""
    /**
     * Written from outside this class; onClick treats "" or "0.0" as having no location fix.
     */
    @JvmField var latitude = ""
    @JvmField var longitude = ""
    /**
     * Set by the confirm dialog's OK button just before TransactionTask starts; the task reads
     * pidData and timestamp on its background thread.
     */
    private var timestamp = ""
    private var hash = ""
    /**
     * Set only by an "ok" bank-search result; an empty bankName blocks capture.
     */
    private var bankName = ""
    private var bankCode = ""
    private var pidData = ""
    private lateinit var linearAmount: LinearLayout
    /**
     * Their selected positions become the finger count, type and format in buildPidOptions.
     */
    private lateinit var spinnerFingerCount: Spinner
    private lateinit var spinnerFingerType: Spinner
    private lateinit var spinnerFingerFormat: Spinner
    /**
     * Capture is refused while this is "N", its starting value; this class only reads it.
     */
    @JvmField var amountValid = "N"
    /**
     * Empty text in either input leaves the matching PidOptions value unset.
     */
    private lateinit var timeOutInput: EditText
    private lateinit var pidVerInput: EditText
    private lateinit var deviceInfoButton: Button
    /**
     * Receives the device info text from request 1.
     */
    private lateinit var outputText: TextView
    /**
     * The MY_RESPONSE_PREF store; cleared on each view creation and given the server message under
     * return_response after each reply whose Status is read.
     */
    private lateinit var prefs: SharedPreferences
    private lateinit var searchbank: TextInputEditText
    private lateinit var scanAadharNo: ImageView
    lateinit var rGAmount: RadioGroup
    private lateinit var rbnAmount: RadioButton
    @get:JvmName("getErrorAadharError") lateinit var error_aadhar_error: TextView
    @get:JvmName("getErrorCusNoError") lateinit var error_cus_no_error: TextView
    lateinit var error_devicetype_error: TextView
    /**
     * These private error rows are written only by onClick and, for the bank row, the bank-search
     * result.
     */
    private lateinit var error_search_bank_error: TextView
    private lateinit var error_latlong_error: TextView
    private lateinit var error_imei_error: TextView
    private lateinit var error_ip_error: TextView
    @get:JvmName("getErrorAmtError") lateinit var error_amt_error: TextView
    /**
     * Last PID_DATA parsed by requests 3–6; it keeps its value across captures, and request 2
     * reads it only when none of its text matches apply.
     */
    private var pidResult: PidData? = null
    /**
     * Its read() call turns the PID_DATA XML from requests 3–6 into pidResult.
     */
    private lateinit var serializer: Serializer
    /**
     * Finger positions for the posh value in buildPidOptions; while empty, posh is left unset.
     */
    private lateinit var fingerList: ArrayList<String>
    /**
     * Kept so onDestroyView can unregister the same instance that was registered.
     */
    private lateinit var locationListener: LocationUpdateListener

    /**
     * The MissingPermission suppression covers the location request below, whose SecurityException
     * is caught. The method clears the response store, finds the views, adds the device and amount
     * radio buttons, starts location updates, reads the IP address and device identifier, colours
     * the capture button and attaches the text watchers.
     */
    @SuppressLint("MissingPermission")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(
            R.layout.aeps_payment_activity,
            container, false
        )
        progressDialog = ProgressDialog(context)
        prefs = requireContext().getSharedPreferences(
            "MY_RESPONSE_PREF",
            Context.MODE_PRIVATE
        )
        val preFs = requireContext().getSharedPreferences(
            "MY_SHARED_PREFGB",
            Context.MODE_PRIVATE
        )
        context?.getSharedPreferences("MY_SHARED_PREFGB", Context.MODE_PRIVATE)
        // Clearing on every view creation drops any earlier return_response, so that key holds
        // only a reply from this screen.
        prefs.edit().clear().apply()
        // Initialize the fingerList
        fingerList = ArrayList()
        serializer = Persister()
        radioGroupDevice = rootView.findViewById(R.id.radiogroup_device)
        linearAmount = rootView.findViewById(R.id.linearAmount)
        linearAmount.visibility = View.VISIBLE
        aadhaarInput = rootView.findViewById(R.id.edtxAdharNo)
        aadhaarInput.setText("")
        mobileInput = rootView.findViewById(R.id.edtxCusNo)
        mobileInput.setText("")
        amountInput = rootView.findViewById(R.id.edtxAmount)
        amountInput.setText("")
        captureButton = rootView.findViewById(R.id.btnCapture)
        spinnerFingerCount = rootView.findViewById(R.id.spinnerTotalFingerCount)
        spinnerFingerType = rootView.findViewById(R.id.spinnerTotalFingerType)
        spinnerFingerFormat = rootView.findViewById(R.id.spinnerTotalFingerFormat)
        timeOutInput = rootView.findViewById(R.id.edtxTimeOut)
        pidVerInput = rootView.findViewById(R.id.edtxPidVer)
        val spinnerEnv: Spinner = rootView.findViewById(R.id.spinnerEnv)
        deviceInfoButton = rootView.findViewById(R.id.btnDeviceInfo)
        outputText = rootView.findViewById(R.id.txtOutput)
        searchbank = rootView.findViewById(R.id.search_bank)
        scanAadharNo = rootView.findViewById(R.id.scanAadhar)
        rGAmount = rootView.findViewById(R.id.radiogroup_amount)
        error_aadhar_error = rootView.findViewById(R.id.aadhar_error)
        error_cus_no_error = rootView.findViewById(R.id.cus_no_error)
        error_devicetype_error = rootView.findViewById(R.id.devicetype_error)
        error_search_bank_error = rootView.findViewById(R.id.search_bank_error)
        error_latlong_error = rootView.findViewById(R.id.latlong_error)
        error_imei_error = rootView.findViewById(R.id.imei_error)
        error_ip_error = rootView.findViewById(R.id.ip_error)
        error_amt_error = rootView.findViewById(R.id.amt_error)
        captureButton.setOnClickListener(this)
        deviceInfoButton.setOnClickListener(this)
        searchbank.setOnClickListener(this)
        scanAadharNo.setOnClickListener(this)
        // Each button's id equals its array index, 0 to 4, the same scheme the amount group uses.
        val deviceType =
            arrayOf("Mantra", "Morpho", "Startek", "Tatvik", "Evolute")
        for (i in deviceType.indices) {
            rbnDevice = RadioButton(context)
            rbnDevice.id = i
            rbnDevice.text = deviceType[i]
            rbnDevice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
            rbnDevice.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.text_selector
                )
            )
            rbnDevice.buttonTintList = radioTintList
            rbnDevice.buttonDrawable = null
            rbnDevice.setBackgroundResource(R.drawable.buttonbackground)
            rbnDevice.setPadding(20, 10, 20, 10)
            val rbParms = RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.WRAP_CONTENT
            )
            rbParms.setMargins(10, 0, 0, 0)
            rbnDevice.layoutParams = rbParms
            radioGroupDevice.addView(rbnDevice)
        }

        // The listener receives the same names array whose indexes are the button ids.
        radioGroupDevice.setOnCheckedChangeListener(
            DeviceTypeCheckListener(
                this,
                radioGroupDevice,
                deviceType
            )
        )
        // setupAmountOptions attaches its own change listener, so none is set for rGAmount here.
        setupAmountOptions(rGAmount)
        val locationManager =
            requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        locationListener = LocationUpdateListener(this)
        try {
            // NETWORK_PROVIDER with a 0 ms interval and 0 m distance asks for every update the
            // provider sends. A SecurityException from a missing permission only shows a toast,
            // leaving latitude empty so capture is refused later.
            locationManager.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER,
                0,
                0f,
                locationListener
            )
        } catch (e: SecurityException) {
            Toast.makeText(context, "Fehler bei der Erfassung!", Toast.LENGTH_SHORT)
                .show()
        }
        Log.i("IP ADDRESS",
            "device IP Address ${NetworkUtils.getActiveIpAddress(requireContext())}")
        // A null address becomes "", which the capture check reports as "Empty IP Address!!"; the
        // address logged above comes from a different helper and is not stored.
        ipAddress = NetworkUtils.getLocalIpv4Address() ?: ""
        // Get unique device ID
        imei = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Use Android ID as a fallback for Android 10+
            Settings.Secure.getString(requireContext().contentResolver, Settings.Secure.ANDROID_ID)
        } else {
            // Get IMEI for Android 9 and below
            val telephonyManager =
                requireContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val permissionState = ContextCompat.checkSelfPermission(requireContext(),
                Manifest.permission.READ_PHONE_STATE)
            // Without the phone state permission only the Android ID is available
            if (permissionState == PackageManager.PERMISSION_GRANTED) {
                // A null deviceId falls back to the Android ID, the same value the other branches
                // use.
                telephonyManager.deviceId ?: Settings.Secure.getString(
                    requireContext().contentResolver, Settings.Secure.ANDROID_ID
                )
            } else {
                Settings.Secure.getString(
                    requireContext().contentResolver, Settings.Secure.ANDROID_ID
                )
            }
        }

        // An empty buttonColor keeps the layout's colour; any other value must be a format
        // Color.parseColor accepts, such as "#1E88E5", or it throws IllegalArgumentException.
        if (buttonColor != "") {
            // button colour
            val color = Color.parseColor(buttonColor)
            captureButton.setBackgroundColor(color)
        }
        // Attached after the setText("") resets above, so those resets do not reach the watchers;
        // each watcher receives the fragment itself.
        aadhaarInput.addTextChangedListener(WithdrawalAadhaarWatcher(this))
        mobileInput.addTextChangedListener(MobileNumberWatcher(this))
        amountInput.addTextChangedListener(AmountWatcher(this))
        return rootView
    }

    /**
     * Rebuilds rGroup with six amount buttons whose ids equal their array positions, then links
     * each check to amountInput. removeAllViews runs first so a second call does not stack
     * duplicate buttons with repeated ids.
     */
    fun setupAmountOptions(rGroup: RadioGroup) {
        rGroup.removeAllViews() // Clear existing views
        val amount = arrayOf("500", "1000", "2000", "3000", "5000", "10000")
        for (i in amount.indices) {
            rbnAmount = RadioButton(context)
            rbnAmount.id = i
            rbnAmount.text = amount[i]
            rbnAmount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
            rbnAmount.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.text_selector
                )
            )
            rbnAmount.buttonTintList = radioTintList
            rbnAmount.buttonDrawable = null
            rbnAmount.setBackgroundResource(R.drawable.buttonbackground)
            rbnAmount.setPadding(20, 10, 20, 10)
            val rbParms = RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.WRAP_CONTENT
            )
            rbParms.setMargins(10, 0, 0, 0)
            rbnAmount.layoutParams = rbParms
            rGroup.addView(rbnAmount)
        }

        rGroup.setOnCheckedChangeListener { _, checkedId ->
            rGroup.checkedRadioButtonId.toString()
            // checkedId is used as an array index, so ids must stay 0..5 and in step with the
            // array. Picking 1000 writes "1000" into amountInput, which fires AmountWatcher.
            amountInput.setText(amount[checkedId])
        }
    }

    /**
     * Dispatches by view id: QR scan, device info (request 1), bank search (BANK_REQUEST) and
     * capture (requests 2–6). A null view or an unlisted id matches no branch and does nothing.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.scanAadhar -> {
                scanQrCode()
            }
            // Asks the chosen vendor's RD service for its device info (request 1).
            R.id.btnDeviceInfo -> {
                // An unknown or empty deviceType gives null from the map lookup and shows the
                // device-type error; an uninstalled package does nothing here, while capture opens
                // the store listing instead.
                val vendor = mapOf("Mantra" to "com.mantra.rdservice", "Morpho" to "com.scl.rdservice",
                    "Tatvik" to "com.tatvik.bio.tmf20", "Evolute" to "com.evolute.rdservice",
                    "Startek" to "com.acpl.registersdk")[deviceType]
                if (vendor == null) {
                    error_devicetype_error.text = "You need to select device type!!"
                } else if (isPackageInstalled(vendor)) {
                    startActivityForResult(Intent("in.gov.uidai.rdservice.fp.INFO").setPackage(vendor), 1)
                }
            }
            R.id.search_bank -> {
                try {
                    val intent = Intent(context, SearchBankActivity::class.java)
                    intent.putExtra("tokenID", token)
                    intent.putExtra("from_l", "cash")
                    intent.putExtra("toolColor", toolColor)
                    intent.putExtra("statusColor", statusColor)
                    intent.putExtra("searchIcon", searchIcon)
                    // Extras pass the token, the caller tag "cash" and the colours; the answer
                    // returns through onActivityResult under BANK_REQUEST.
                    startActivityForResult(intent, AepsFormFragment.BANK_REQUEST)
                } catch (e: Exception) {
                    Log.e("Error", "$e")
                }
            }

            // Capture button click
            R.id.btnCapture -> {
                // Spaces are removed so masked input such as "1234 5678 9012" becomes 12 digits
                // for the length checks below.
                aadhaarNo = aadhaarInput.text.toString().trim().replace(" ", "")
                mobileNo = mobileInput.text.toString().replace(" ", "")
                amount = amountInput.text.toString().trim().replace(" ", "")
                // Every check runs, so all error rows update together; cancel is overwritten by
                // each failing check, so focus goes to the last failure in this order. Example: a
                // bad amount plus a short mobile number focuses mobileInput.
                var cancel: View? = null
                var hasError = false
                if (latitude == "" || latitude == "0.0") {
                    cancel = aadhaarInput
                    error_latlong_error.text = "Please Check Location Permission!!"
                    hasError = true
                } else {
                    error_latlong_error.text = ""
                }
                if (imei == "") {
                    cancel = aadhaarInput
                    error_imei_error.visibility = View.VISIBLE
                    error_imei_error.text = "Empty IMEI NO!!"
                    hasError = true
                } else {
                    error_imei_error.visibility = View.GONE
                    error_imei_error.text = ""
                }
                if (ipAddress == "") {
                    cancel = aadhaarInput
                    error_ip_error.visibility = View.VISIBLE
                    error_ip_error.text = "Empty IP Address!!"
                    hasError = true
                } else {
                    error_ip_error.visibility = View.GONE
                    error_ip_error.text = ""
                }
                // The amountValid check below rewrites the same error row, so an empty amount with
                // amountValid "N" shows "Please Enter valid amount!!".
                if (amount == "") {
                    error_amt_error.text = "Please Enter Amount"
                    cancel = amountInput
                    hasError = true
                } else {
                    error_amt_error.text = ""
                }
                if (amountValid == "N") {
                    cancel = amountInput
                    error_amt_error.text = "Please Enter valid amount!!"
                    hasError = true
                } else {
                    error_amt_error.text = ""
                }
                if (bankName == "") {
                    cancel = aadhaarInput
                    error_search_bank_error.text = "Please select your bank"
                    hasError = true
                } else {
                    error_search_bank_error.text = ""
                }
                // A length of 11 or less fails, so the number needs at least 12 characters once
                // spaces are removed.
                if (aadhaarNo == "" || aadhaarNo.length <= 11) {
                    cancel = aadhaarInput
                    error_aadhar_error.text = "Please Enter Aadhaar Number"
                    hasError = true
                } else {
                    error_aadhar_error.text = ""
                }
                // Passes only with 10 or more characters after spaces are removed.
                if (mobileNo == "" || mobileNo.length <= 9) {
                    cancel = mobileInput
                    error_cus_no_error.text = "Please Enter Valid Mobile Number"
                    hasError = true
                } else {
                    error_cus_no_error.text = ""
                }
                // Checked last, so a missing device type always moves focus to radioGroupDevice.
                if (TextUtils.isEmpty(deviceType)) {
                    cancel = radioGroupDevice
                    error_devicetype_error.text = "You need to select device type!!"
                    hasError = true
                } else {
                    error_devicetype_error.text = ""
                }
                // Focus an invalid field if validation fails
                if (hasError) {
                    cancel?.requestFocus()
                } else {
                    // The keyboard is hidden using mobileInput's window token before the capture
                    // app opens.
                    val inputManager =
                        requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputManager.hideSoftInputFromWindow(mobileInput.windowToken, 0)
                    // Check if Internet is available
                    val connectivityManager = requireContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    // activeNetworkInfo is null with no active network, and a network that is
                    // still connecting also counts as available.
                    val networkInfo = connectivityManager.activeNetworkInfo
                    if (networkInfo != null && networkInfo.isConnectedOrConnecting) {
                        // Each device type sends the same capture action to its own package with a
                        // distinct request code from 2 to 6, which is how onActivityResult picks
                        // the matching handling. A missing package opens its store listing
                        // instead.
                        if (deviceType == "Mantra") {
                            if (isPackageInstalled("com.mantra.rdservice")) {
                                try {
                                    // buildPidOptions returns null on any error; the !! then
                                    // throws, the catch logs it and no capture starts.
                                    val pidOption = buildPidOptions()
                                    Log.e("PidOptions", pidOption!!)
                                    val intent = Intent()
                                    intent.action = "in.gov.uidai.rdservice.fp.CAPTURE"
                                    intent.setPackage("com.mantra.rdservice")
                                    intent.putExtra("PID_OPTIONS", pidOption)
                                    startActivityForResult(intent, 2)
                                } catch (e: Exception) {
                                    Log.e("Error", "$e")
                                }
                            } else {
                                startActivity(
                                    Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=com.mantra.rdservice")))
                            }
                        } else if (deviceType == "Morpho") {
                            if (isPackageInstalled("com.scl.rdservice")) {
                                try {
                                    val pidOption = buildPidOptions()
                                    Log.e("PidOptions", pidOption!!)
                                    val intent = Intent()
                                    intent.action = "in.gov.uidai.rdservice.fp.CAPTURE"
                                    intent.setPackage("com.scl.rdservice")
                                    intent.putExtra("PID_OPTIONS", pidOption)
                                    startActivityForResult(intent, 3)
                                } catch (e: Exception) {
                                    Log.e("Error", "$e")
                                }
                            } else {
                                startActivity(
                                    Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=com.scl.rdservice")))
                            }
                        } else if (deviceType == "Tatvik") {
                            if (isPackageInstalled("com.tatvik.bio.tmf20")) {
                                try {
                                    val pidOption = buildPidOptions()
                                    Log.e("PidOptions", pidOption!!)
                                    val intent = Intent()
                                    intent.action = "in.gov.uidai.rdservice.fp.CAPTURE"
                                    intent.setPackage("com.tatvik.bio.tmf20")
                                    intent.putExtra("PID_OPTIONS", pidOption)
                                    startActivityForResult(intent, 4)
                                } catch (e: Exception) {
                                    Log.e("Error", "$e")
                                }
                            } else {
                                startActivity(
                                    Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=com.tatvik.bio.tmf20")))
                            }
                        } else if (deviceType == "Evolute") {
                            if (isPackageInstalled("com.evolute.rdservice")) {
                                try {
                                    val pidOption = buildPidOptions()
                                    Log.e("PidOptions", pidOption!!)
                                    val intent = Intent()
                                    intent.action = "in.gov.uidai.rdservice.fp.CAPTURE"
                                    intent.setPackage("com.evolute.rdservice")
                                    intent.putExtra("PID_OPTIONS", pidOption)
                                    startActivityForResult(intent, 5)
                                } catch (e: Exception) {
                                    Log.e("Error", "$e")
                                }
                            } else {
                                startActivity(
                                    Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=com.evolute.rdservice")))
                            }
                        } else if (deviceType == "Startek") {
                            if (isPackageInstalled("com.acpl.registersdk")) {
                                try {
                                    val pidOption = buildPidOptions()
                                    Log.e("PidOptions", pidOption!!)
                                    val intent = Intent()
                                    intent.action = "in.gov.uidai.rdservice.fp.CAPTURE"
                                    intent.setPackage("com.acpl.registersdk")
                                    intent.putExtra("PID_OPTIONS", pidOption)
                                    startActivityForResult(intent, 6)
                                } catch (e: Exception) {
                                    Log.e("Error", "$e")
                                }
                            } else {
                                startActivity(
                                    Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=com.acpl.registersdk")))
                            }
                        }
                    } else {
                        Toast.makeText(
                            requireContext(),
                            getString(R.string.no_internet),
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                }
            }
        }
    }

    /**
     * Returns true when getPackageInfo returns, and false on NameNotFoundException; the returned
     * info itself is discarded.
     */
    fun isPackageInstalled(packagename: String): Boolean {
        val pm = requireContext().packageManager
        return try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Requests 3–6: a parsed capture with errCode "0" goes to the confirm dialog, like request 2;
     * any other code shows its errInfo.
     */
    private fun confirmParsedCapture(pidXml: String) {
        // The !! relies on the caller having just stored a parsed result; every caller runs
        // checkNotNull first.
        if (pidResult!!.errCode == "0") {
            showConfirmDialog(CryptoUtils.encodeBase64(pidXml)!!)
        } else {
            showErrorDialog("${pidResult!!.errInfo}")
        }
    }

    /**
     * forSupportFragment routes the scan result back to this fragment's onActivityResult; only QR
     * codes are accepted and the beep is off.
     */
    private fun scanQrCode() {
        val aadhaarScanIntegrator =
            IntentIntegrator.forSupportFragment(this@CashWithdrawalFragment)
        aadhaarScanIntegrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE)
        aadhaarScanIntegrator.setBeepEnabled(false)
        val scanIntent = aadhaarScanIntegrator.createScanIntent()
        // IntentIntegrator.parseActivityResult only recognises its own request code, REQUEST_CODE.
        // Starting the scan with any other code makes the result come back as null.
        startActivityForResult(scanIntent, IntentIntegrator.REQUEST_CODE)
    }

    /**
     * Handles results by request code. Requests 3–6 share one shape: text checks for known
     * failures, otherwise parse into pidResult and confirm; 3 to 5 differ only in wording and 6
     * adds an errCode "720" check. Apart from the scan and the bank search, results other than
     * RESULT_OK are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            val result = IntentIntegrator.parseActivityResult(
                requestCode,
                resultCode,
                data
            )
            // parseActivityResult returns null for other request codes; a cancelled scan gives a
            // result whose contents are null.
            if (result != null) {
                if (result.contents != null) {
                    applyScannedData(result.contents)
                } else {
                    // Scanning was canceled or no data found
                    Toast.makeText(context, "No Data Found!", Toast.LENGTH_SHORT)
                        .show()
                }
            }
        } else if (requestCode == 1) {
            // Device info callback from the RD service
            if (resultCode == Activity.RESULT_OK && data != null) {
                try {
                    val strDeviceInfo = data.getStringExtra("DEVICE_INFO")
                    var strRdService = data.getStringExtra("RD_SERVICE_INFO")
                    // Example: with RD info "R" and device info "D", the output reads "RD Service
                    // Info :\nR\n\nDevice Info :\nD"; without RD info only the device part
                    // appears, and without device info nothing is shown.
                    strRdService =
                        if (strRdService == null) "" else "RD Service Info :\n$strRdService\n\n"
                    if (strDeviceInfo != null) showOutputText("""${strRdService}Device Info :
$strDeviceInfo""")
                } catch (e: Exception) {
                    Log.e("Error", "Error while deserialze device info", e)
                }
            }
        } else if (requestCode == 2) {
            // A capture that did not return RESULT_OK is ignored without a message.
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // Fetch PID data from the device using an intent
                    // Null data to handle abnormal cases wherein nulls are passed from device app
                    if (data == null) {
                        Toast.makeText(
                            context, "Capture Again!!", Toast.LENGTH_SHORT)
                            .show()
                        return
                    }
                    data.getStringExtra("PID_DATA")
                    // A missing extras bundle returns silently, with no toast.
                    val extras = data.extras ?: return
                    val pidXml = extras.getString("PID_DATA")
                    if (pidXml != null) {
                        // Conditions run top to bottom on the raw XML text and the first match
                        // wins; nothing is parsed in this branch, unlike requests 3–6.
                        when {
                            pidXml.contains("errCode=\"720\"") -> {
                                showErrorDialog("Device not ready!!")
                            }
                            pidXml.contains("errCode=\"DNR\"") -> {
                                showErrorDialog("Device Not Registered!!")
                            }
                            pidXml.contains("errCode=\"DNC\"") -> {
                                showErrorDialog("Device Not Connected!!")
                            }
                            pidXml.contains("errCode=\"700\"") -> {
                                showErrorDialog("Fingerprint Capture Timeout!!")
                            }
                            pidXml.contains("errCode=\"730\"") -> {
                                showErrorDialog("Please Re-Connect Your Device!!")
                            }
                            pidXml.contains("errCode=\"740\"") -> {
                                showErrorDialog("Fingerprint Scanner Removed!!")
                            }
                            pidXml.contains("errCode=\"999\"") -> {
                                showErrorDialog("SafetyNet Integrity not passed so please refresh RD Service manually.")
                            }
                            pidXml.contains("errCode=\"0\"") -> {
                                // Proceed to encode the PID data and confirm
                                // The Base64 form of the raw PID XML becomes pidData for the
                                // transaction.
                                showConfirmDialog(CryptoUtils.encodeBase64(pidXml)!!)
                            }
                            else -> {
                                // Without a text match, pidResult from an earlier request 3–6
                                // decides: a stored non-"0" errCode shows its errInfo, "0" shows
                                // nothing, and with none stored the NullPointerException reaches
                                // the catch below, which shows the exception text.
                                if (pidResult != null) {
                                    if (pidResult!!.errCode != "0") {
                                        showErrorDialog("${pidResult!!.errInfo}")
                                    }
                                } else {
                                    throw NullPointerException()
                                }
                            }
                        }
                    } else {
                        throw NullPointerException()
                    }
                } catch (e: Exception) {
                    // This catch shows the exception text to the user; the catches for requests
                    // 3–6 only log.
                    showErrorDialog("$e")
                    Log.e("Error", "Error while deserialze pid data", e)
                }
            }
        } else if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    if (data == null) {
                        Toast.makeText(
                            context, "Capture Again!!", Toast.LENGTH_SHORT).show()
                        return
                    }
                    data.getStringExtra("PID_DATA")
                    val extras = data.extras ?: return
                    val pidXml = extras.getString("PID_DATA")
                    extras.getString("DNC", "")
                    extras.getString("DNR", "")
                    if (pidXml != null) {
                        // A plain "Device not ready" text match is checked first; the other known
                        // failures are matched by errCode text.
                        if (pidXml.contains("Device not ready")) {
                            showErrorDialog("Device not ready yet!!")
                        } else if (pidXml.contains("errCode=\"740\"")) {
                            showErrorDialog("Fingerprint Scanner Removed!!")
                        } else if (pidXml.contains("errCode=\"999\"")) {
                            showErrorDialog("SafetyNet Integrity not passed so please refresh RD Service manually.")
                        } else {
                            // serializer.read throws on XML that does not fit PidData; the catch
                            // below only logs, so the user sees no dialog.
                            pidResult = serializer.read(PidData::class.java, pidXml)
                            checkNotNull(pidResult)
                            confirmParsedCapture(pidXml)
                        }
                    } else {
                        throw NullPointerException()
                    }
                } catch (e: Exception) {
                    Log.e("Error", "Error while deserialze pid data", e)
                }
            }
        } else if (requestCode == 4) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    if (data == null) {
                        Toast.makeText(
                            context, "Capture Again!!", Toast.LENGTH_SHORT).show()
                        return
                    }
                    data.getStringExtra("PID_DATA")
                    val extras = data.extras ?: return
                    val pidXml = extras.getString("PID_DATA")
                    extras.getString("DNC", "")
                    extras.getString("DNR", "")
                    if (pidXml != null) {
                        if (pidXml.contains("Device not ready")) {
                            showErrorDialog("Device not ready yet!!")
                        } else if (pidXml.contains("errCode=\"740\"")) {
                            showErrorDialog("Fingerprint Scanner Removed!!")
                        } else if (pidXml.contains("errCode=\"999\"")) {
                            showErrorDialog("SafetyNet Integrity not passed so please refresh RD Service manually.")
                        } else {
                            pidResult = serializer.read(PidData::class.java, pidXml)
                            checkNotNull(pidResult)
                            confirmParsedCapture(pidXml)
                        }
                    } else {
                        throw NullPointerException()
                    }
                } catch (e: Exception) {
                    Log.e("Error", "Error while deserialze pid data", e)
                }
            }
        } else if (requestCode == 5) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    if (data == null) {
                        Toast.makeText(
                            context, "Capture Again!!", Toast.LENGTH_SHORT).show()
                        return
                    }
                    data.getStringExtra("PID_DATA")
                    val extras = data.extras ?: return
                    val pidXml = extras.getString("PID_DATA")
                    extras.getString("DNC", "")
                    extras.getString("DNR", "")
                    if (pidXml != null) {
                        if (pidXml.contains("Device not ready")) {
                            showErrorDialog("Device not ready!!")
                        } else if (pidXml.contains("errCode=\"740\"")) {
                            showErrorDialog("Fingerprint Scanner Removed!!")
                        } else if (pidXml.contains("errCode=\"999\"")) {
                            showErrorDialog("SafetyNet Integrity not passed so please refresh RD Service manually.")
                        } else {
                            pidResult = serializer.read(PidData::class.java, pidXml)
                            checkNotNull(pidResult)
                            confirmParsedCapture(pidXml)
                        }
                    } else {
                        throw NullPointerException()
                    }
                } catch (e: Exception) {
                    Log.e("Error", "Error while deserialze pid data", e)
                }
            }
        } else if (requestCode == 6) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    if (data == null) {
                        Toast.makeText(
                            context, "Capture Again!!", Toast.LENGTH_SHORT).show()
                        return
                    }
                    data.getStringExtra("PID_DATA")
                    val extras = data.extras ?: return
                    val pidXml = extras.getString("PID_DATA")
                    extras.getString("DNC", "")
                    extras.getString("DNR", "")
                    if (pidXml != null) {
                        when {
                            pidXml.contains("Device not ready") -> {
                                showErrorDialog("Device not ready!!")
                            }
                            pidXml.contains("errCode=\"740\"") -> {
                                showErrorDialog("Fingerprint Scanner Removed!!")
                            }
                            pidXml.contains("errCode=\"999\"") -> {
                                showErrorDialog("SafetyNet Integrity not passed so please refresh RD Service manually.")
                            }
                            pidXml.contains("errCode=\"720\"") -> {
                                showErrorDialog("Please connect FM220!")
                            }
                            else -> {
                                pidResult = serializer.read(PidData::class.java, pidXml)
                                checkNotNull(pidResult)
                                confirmParsedCapture(pidXml)
                            }
                        }
                    } else {
                        throw NullPointerException()
                    }
                } catch (e: Exception) {
                    Log.e("Error", "Error while deserialze pid data", e)
                }
            }
        } else if (requestCode == AepsFormFragment.BANK_REQUEST) {
            // Only a result code equal to BANK_REQUEST is handled, and data is then required,
            // since the !! throws on null.
            if (resultCode == AepsFormFragment.BANK_REQUEST) {
                val returnValue = data!!.getStringExtra("bankname")
                val status = data.getStringExtra("status")
                // Only an "ok" status stores bankName and bankCode and enables the capture button;
                // any other status shows the name but disables the button and leaves the earlier
                // bank values unchanged.
                if (returnValue != "" && status != "") {
                    if (status!!.equals("ok")) {
                        bankName = data.getStringExtra("bankname")!!
                        bankCode = data.getStringExtra("bankcode")!!
                        searchbank.setText(capitalizeWords(data.getStringExtra("bankname")))
                        error_search_bank_error.text = ""
                        captureButton.setBackgroundResource(R.drawable.rect_blue_w_p)
                        captureButton.isFocusable = true
                        captureButton.isClickable = true
                    } else {
                        searchbank.setText(capitalizeWords(data.getStringExtra("bankname")))
                        error_search_bank_error.text = "Cash Withdrawal Not Allowed!!"
                        captureButton.setBackgroundResource(R.drawable.rect_disable_w_p)
                        captureButton.isFocusable = false
                        captureButton.isClickable = false
                    }
                }
            }
        }
    }

    // Title-cases the first letter of each word and lower-cases the rest
    private fun capitalizeWords(text: String?): String? {
        if (text == null) {
            return null
        }
        val builder = StringBuilder(text)
        val length = builder.length
        // wordStart is true at the beginning and after any whitespace. Example: "STATE BANK  oF
        // india" becomes "State Bank  Of India", with the double space kept as is.
        var wordStart = true
        for (index in 0 until length) {
            val ch = builder[index]
            val whitespace = Character.isWhitespace(ch)
            if (wordStart) {
                if (!whitespace) {
                    builder.setCharAt(index, Character.toTitleCase(ch))
                    wordStart = false
                }
            } else if (whitespace) {
                wordStart = true
            } else {
                builder.setCharAt(index, Character.toLowerCase(ch))
            }
        }
        return builder.toString()
    }

    /**
     * Setting the text fires WithdrawalAadhaarWatcher just as typing would.
     */
    private fun applyScannedData(input: String?) {
        val qrDataParser = QrDataParser(input)
        // An empty parsed number means nothing was applied, and "No Data Found!" is shown.
        if (qrDataParser.aadhaarNumber != "") {
            aadhaarInput.setText(qrDataParser.aadhaarNumber)
        } else {
            Toast.makeText(context, "No Data Found!", Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Updates stop here, before super, while requireContext still works; otherwise the provider
     * keeps calling a listener tied to a fragment whose views are gone.
     */
    override fun onDestroyView() {
        (requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .removeUpdates(locationListener)
        super.onDestroyView()
    }

    /**
     * Shows the stored bankName, amount, Aadhaar and mobile values for approval at the bottom of
     * the screen. Back and outside taps cannot close it, only OK or No. OK saves encodedData as
     * pidData, sets hash and timestamp and starts TransactionTask when online; the dialog closes
     * either way.
     */
    @SuppressLint("InflateParams")
    private fun showConfirmDialog(encodedData: String) {
        val viewGroup: ViewGroup = requireActivity().findViewById(android.R.id.content)
        // The parent is passed only so the layout's root parameters resolve; attachToRoot false
        // keeps the view out of the activity content.
        val dialogView: View = layoutInflater.inflate(R.layout.confirm_dialog, viewGroup, false)
        val builder = AlertDialog.Builder(requireContext())
        builder.setView(dialogView)
        val heading_text: TextView = dialogView.findViewById(R.id.headertitle)
        val msg_txt: TextView = dialogView.findViewById(R.id.msg_txt)
        val buttonOk: Button = dialogView.findViewById(R.id.buttonOk)
        val buttonNo: Button = dialogView.findViewById(R.id.buttonNO)
        val alertDialog: AlertDialog = builder.create()
        // The transparent background lets the layout's own shape show instead of the default
        // dialog frame.
        alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog.window!!.setGravity(Gravity.BOTTOM)
        alertDialog.window!!.attributes.windowAnimations = R.style.LeftToRight
        alertDialog.setCancelable(false)
        alertDialog.show()
        heading_text.text = "Cash Withdrawal !!"
        msg_txt.text = "$bankName\nAmount : ₹$amount\nAadhaar Number : $aadhaarNo\nMobile Numeber : $mobileNo"
        buttonOk.setOnClickListener {
            // hash becomes the hex form of the SHA result for this input; with an amount of 500
            // the input is "9000000000~500~" followed by the Aadhaar number.
            val hashInput = "9000000000~$amount~$aadhaarNo"
            pidData = encodedData
            hash = HashUtil.toHexString(HashUtil.getSHA(hashInput))
            // The pattern yields 17 digits: four for the year, two each for month, day, hour,
            // minute and second, then three for milliseconds.
            timestamp =
                SimpleDateFormat("yyyyMMddHHmmssSSS").format(Date()).toString()
            val connectivityManager = requireContext().getSystemService(
                Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = connectivityManager.activeNetworkInfo
            if (networkInfo != null && networkInfo.isConnectedOrConnecting) {
                progressDialog.setMessage(getString(R.string.plasewait))
                progressDialog.setCancelable(false)
                progressDialog.show()
                // The fields above are set before execute, so the background thread sees this
                // capture's values.
                TransactionTask().execute()
            } else {
                Toast.makeText(
                    requireContext(),
                    getString(R.string.no_internet), Toast.LENGTH_SHORT
                )
                    .show()
            }
            alertDialog.dismiss()
        }
        buttonNo.setOnClickListener(DialogDismissListener(alertDialog))
    }

    /**
     * Inner so it reads the fragment's fields; doInBackground sends them as one request off the
     * main thread, and onPostExecute runs on the main thread to show the result.
     */
    inner class TransactionTask : AsyncTask<String?, Void?, String?>() {
        override fun doInBackground(vararg params: String?): String? {
            val transactionAPI = AepsTransactionClient()
            // Arguments are positional and must follow sendAepsRequest's parameter order;
            // longitude is passed before latitude.
            val response = transactionAPI.sendAepsRequest(
                "DoSDkAepsTxn",
                token,
                retailerId,
                "160",
                merchantId,
                timestamp,
                mobileNo,
                aadhaarNo,
                amount,
                pidData,
                bankName,
                bankCode,
                longitude,
                latitude,
                imei,
                ipAddress
            )
            Log.v("response", "response==$response")
            return response
        }

        /**
         * An empty string shows the Processing status dialog, null shows a "Fail...!" toast, and
         * anything else must be JSON. Status 1 with ExtraDetails entries and any other status open
         * the transaction dialog; Status 1 with no entries shows Processing.
         */
        override fun onPostExecute(response: String?) {
            super.onPostExecute(response)
            try {
                // An empty body is treated as still processing rather than as failure; null,
                // checked next, counts as failure.
                if (response == "") {
                    progressDialog.dismiss()
                    showStatusDialog(
                        this@CashWithdrawalFragment,
                        "Under Processing,Please check transaction report!!",
                        199
                    )
                    return
                }
                if (response == null) {
                    progressDialog.dismiss()
                    Log.i("onEmptyResponse", "Returned empty response")
                    Toast.makeText(context, "Fail...!", Toast.LENGTH_SHORT)
                        .show()
                    return
                }
                val respObj = JSONObject(response)
                progressDialog.dismiss()
                // A missing or non-numeric Status, like a missing errormessage or ExtraDetails,
                // throws JSONException into the catch, which dismisses the progress dialog.
                val status = respObj.getInt("Status")
                if (status == 1) {
                    val edit = prefs.edit()
                    // commit writes synchronously, so return_response holds the server message
                    // before any dialog appears.
                    edit.putString("return_response", respObj.getString("errormessage"))
                    edit.commit()
                    if (respObj.getJSONArray("ExtraDetails") != null && respObj.getJSONArray(
                            "ExtraDetails"
                        ).length() > 0
                    ) {
                        showTransactionDialog(
                            this@CashWithdrawalFragment,
                            respObj.getInt("Status"),
                            respObj.getString("errormessage"),
                            respObj.getJSONArray("ExtraDetails")
                        )
                    } else showStatusDialog(
                        this@CashWithdrawalFragment,
                        "Under Processing,Please check transaction report!!",
                        199
                    )
                } else {
                    val edit = prefs.edit()
                    edit.putString("return_response", respObj.getString("errormessage"))
                    edit.commit()
                    // For a status other than 1 the first ExtraDetails entry is read, so an empty
                    // array makes getJSONObject(0) throw into the catch.
                    showTransactionDialog(
                        this@CashWithdrawalFragment,
                        respObj.getInt("Status"),
                        respObj.getString("errormessage"),
                        respObj.getJSONArray("ExtraDetails")
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
                progressDialog.dismiss()
            }
        }
    }

    /**
     * Before onCreateView has run, reading the lateinit field throws
     * UninitializedPropertyAccessException.
     */
    fun getProgressDialog(): ProgressDialog {
        return progressDialog
    }

    /**
     * Unlike the confirm dialog this one stays cancelable, and ErrorDismissListener closes it from
     * OK; a null message leaves the text empty.
     */
    @SuppressLint("InflateParams")
    fun showErrorDialog(errorMsg: String?) {
        val container: ViewGroup = requireActivity().findViewById(android.R.id.content)
        val dialogView: View = layoutInflater.inflate(R.layout.error_dialog, container, false)
        val builder = AlertDialog.Builder(requireContext())
        builder.setView(dialogView)
        val msg_txt: TextView = dialogView.findViewById(R.id.msg_txt)
        val buttonOk: Button = dialogView.findViewById(R.id.buttonOk)
        val alertDialog: AlertDialog = builder.create()
        alertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog.window!!.setGravity(Gravity.BOTTOM)
        alertDialog.window!!.attributes.windowAnimations = R.style.LeftToRight
        alertDialog.show()
        msg_txt.text = errorMsg
        buttonOk.setOnClickListener(ErrorDismissListener(alertDialog))
    }

    /**
     * runOnUiThread runs the update at once on the main thread and posts it otherwise, so callers
     * on either thread can use it.
     */
    private fun showOutputText(text: String) {
        requireActivity().runOnUiThread { outputText.text = text }
    }

    /**
     * Reads the capture settings from the form into PidOptions and writes them with simple-xml as
     * the PID_OPTIONS string for the capture intent. Finger count is the spinner position plus
     * one, so position 0 gives "1", while type and format use the position itself. Any exception
     * returns null.
     */
    private fun buildPidOptions(): String? {
        try {
            val fingerCount = spinnerFingerCount.selectedItemPosition + 1
            val fingerType = spinnerFingerType.selectedItemPosition
            val fingerFormat = spinnerFingerFormat.selectedItemPosition
            val timeout = timeOutInput.text.toString()
            val pidVer = pidVerInput.text.toString()
            var fingerPosition = ""
            // Example: fingerList ["A", "B"] gives "[A, B]", then "A, B" without brackets, and
            // posh "A,B" once spaces are removed.
            if (fingerList.size > 0) {
                fingerPosition = fingerList.toString()
                fingerPosition = fingerPosition.replace("[", "")
                fingerPosition = fingerPosition.replace("]", "")
                val pattern = Pattern.compile("[\\s+]")
                val matcher = pattern.matcher(fingerPosition).replaceAll("")
            }
            val pidOptions = PidOptions()
            pidOptions.opts.fCount = fingerCount.toString()
            pidOptions.opts.fType = fingerType.toString()
            pidOptions.opts.format = fingerFormat.toString()
            if (timeout != "") pidOptions.opts.timeout = timeout
            if (pidVer != "") pidOptions.opts.pidVer = pidVer
            if (fingerPosition != "") pidOptions.opts.posh = fingerPosition.replace(" ", "")

            // Serialize the options as XML with a default filter, strategy and format
            val writer = StringWriter()
            // A fresh Persister with default settings writes the annotated PidOptions; a write
            // error reaches the catch and yields null.
            Persister().write(pidOptions, writer)
            return writer.toString()
        } catch (e: Exception) {
            Log.e("Error", "$e")
            return null
        }
    }

    /**
     * Callers pass the fragment, which must be attached, since requireActivity and requireContext
     * throw IllegalStateException otherwise.
     */
    companion object {
        /**
         * Fills the result dialog from the first ExtraDetails entry, which must hold RequestId,
         * OprefID, Mobile and Amount, plus Balance when status is 1; getString throws
         * JSONException for any missing key. Status 1 shows Success, 100 Pending, every other
         * value Fail. The dialog cannot be cancelled and closes through DialogCloseListener.
         */
        @SuppressLint("SetTextI18n")
        fun showTransactionDialog(
            fragment: CashWithdrawalFragment,
            status: Int,
            message: String?,
            details: JSONArray
        ) {
            val viewGroup: ViewGroup =
                fragment.requireActivity().findViewById(android.R.id.content)
            val dialogView: View =
                fragment.layoutInflater.inflate(R.layout.my_dialog, viewGroup, false)
            val builder = AlertDialog.Builder(fragment.requireContext())
            builder.setView(dialogView)
            val status_txt: TextView = dialogView.findViewById(R.id.status_txt)
            val order_id_txt: TextView = dialogView.findViewById(R.id.request_id)
            val client_id_txt: TextView = dialogView.findViewById(R.id.opref_id)
            val number_txt: TextView = dialogView.findViewById(R.id.number_txt)
            val amount_txt: TextView = dialogView.findViewById(R.id.amount_txt)
            val msg_txt: TextView = dialogView.findViewById(R.id.msg_txt)
            val top_bg: RelativeLayout = dialogView.findViewById(R.id.top_bg)
            val top_img: ImageView = dialogView.findViewById(R.id.top_img)
            val buttonOk: Button = dialogView.findViewById(R.id.buttonOk)
            val alertDialog: AlertDialog = builder.create()
            alertDialog.setCancelable(false)
            alertDialog.show()
            // The rows are filled after show(), and the visible dialog updates in place.
            order_id_txt.text = "Order ID : " + details.getJSONObject(0)
                .getString("RequestId")
            client_id_txt.text =
                "Operator Ref. ID : " + details.getJSONObject(
                    0
                ).getString("OprefID")
            number_txt.text =
                "Mobile No. : " + details.getJSONObject(
                    0
                ).getString("Mobile")
            msg_txt.text = message
            if (status == 1) {
                status_txt.text = "Success"
                top_bg.setBackgroundResource(R.drawable.curve_layout_success)
                top_img.setBackgroundResource(R.drawable.ic_check_circle_black_24dp)
                amount_txt.text = "Amount : ₹" + details.getJSONObject(
                    0
                ).getString("Amount") + "\n" + "Available Balance : ₹" + details.getJSONObject(
                    0
                ).getString("Balance")
            } else if (status == 100) {
                status_txt.text = "Pending"
                top_bg.setBackgroundResource(R.drawable.curve_layout_pending)
                top_img.setBackgroundResource(R.drawable.ic_access_time_black_24dp)
                amount_txt.text = "Amount : ₹" + details.getJSONObject(
                    0
                ).getString("Amount")
            } else {
                status_txt.text = "Fail"
                top_bg.setBackgroundResource(R.drawable.curve_layout_fail)
                top_img.setBackgroundResource(R.drawable.cancle)
                amount_txt.text = "Amount : ₹" + details.getJSONObject(
                    0
                ).getString("Amount")
            }
            buttonOk.setOnClickListener(DialogCloseListener(alertDialog))
        }

        /**
         * Same layout as showTransactionDialog but for a message alone, with the four detail rows
         * hidden. Besides 1 and 100 it accepts 199, Processing, which onPostExecute uses for an
         * empty reply or empty details; other values show Fail.
         */
        @SuppressLint("SetTextI18n")
        fun showStatusDialog(fragment: CashWithdrawalFragment, message: String, status: Int) {
            val viewGroup: ViewGroup =
                fragment.requireActivity().findViewById(android.R.id.content)
            val dialogView: View =
                fragment.layoutInflater.inflate(R.layout.my_dialog, viewGroup, false)
            val builder = AlertDialog.Builder(fragment.requireContext())
            builder.setView(dialogView)
            val status_txt: TextView = dialogView.findViewById(R.id.status_txt)
            val order_id_txt: TextView = dialogView.findViewById(R.id.request_id)
            val client_id_txt: TextView = dialogView.findViewById(R.id.opref_id)
            val number_txt: TextView = dialogView.findViewById(R.id.number_txt)
            val amount_txt: TextView = dialogView.findViewById(R.id.amount_txt)
            val msg_txt: TextView = dialogView.findViewById(R.id.msg_txt)
            val top_bg: RelativeLayout = dialogView.findViewById(R.id.top_bg)
            val top_img: ImageView = dialogView.findViewById(R.id.top_img)
            val buttonOk: Button = dialogView.findViewById(R.id.buttonOk)
            val alertDialog: AlertDialog = builder.create()
            alertDialog.setCancelable(false)
            alertDialog.show()
            order_id_txt.visibility = View.GONE
            client_id_txt.visibility = View.GONE
            number_txt.visibility = View.GONE
            amount_txt.visibility = View.GONE
            msg_txt.text = message
            if (status == 1) {
                status_txt.text = "Success"
                top_bg.setBackgroundResource(R.drawable.curve_layout_success)
                top_img.setBackgroundResource(R.drawable.ic_check_circle_black_24dp)
            } else if (status == 100) {
                status_txt.text = "Pending"
                top_bg.setBackgroundResource(R.drawable.curve_layout_pending)
                top_img.setBackgroundResource(R.drawable.ic_access_time_black_24dp)
            } else if (status == 199) {
                status_txt.text = "Processing"
                top_bg.setBackgroundResource(R.drawable.curve_layout_processing)
                top_img.setBackgroundResource(R.drawable.ic_access_time_black_24dp)
            } else {
                status_txt.text = "Fail"
                top_bg.setBackgroundResource(R.drawable.curve_layout_fail)
                top_img.setBackgroundResource(R.drawable.cancle)
            }
            buttonOk.setOnClickListener(DialogDismissListener(alertDialog))
        }
    }
}
