/*
 * Hosts the AEPS payment screens for a caller that passes credentials and colours as intent
 * extras. onCreate styles the toolbar, tabs and status bar, reads the four required credentials,
 * and then either finishes at once or asks Dexter for location, phone-state and storage
 * permissions. When a request-101 permission result shows location granted, SessionIdTask sends
 * the credentials in a SOAP GenerateSdkSessionID call on a worker thread. On a JSON reply with
 * Status 1 it fills TabPagerAdapter with four tabs that share the returned session id. Each place
 * this class finishes itself sets result code 111 with a message in the same response extra.
 */
package com.prisavan

import android.Manifest
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.AsyncTask
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.google.android.material.tabs.TabLayout
import com.karumi.dexter.Dexter
import com.fennotro.sr_plus.R

import aeps.payment.AepsPermissionErrorListener
import aeps.payment.NetworkDefaults
import aeps.payment.PaymentPermissionListener
import aeps.payment2.BalanceInquiryFragment
import aeps.payment2.CashWithdrawalFragment
import aeps.payment2.MiniStatementFragment
import aeps.payment2.ReportFragment
import app.core.AppConfig
import app.prefs.ResponsePrefs

import org.ksoap2.SoapEnvelope
import org.ksoap2.serialization.SoapObject
import org.ksoap2.serialization.SoapSerializationEnvelope
import org.ksoap2.transport.HttpTransportSE

import org.json.JSONObject

import java.util.Objects

class AEPSPayment : AppCompatActivity() {

    /**
     * Created in onCreate and replaced by a fresh non-cancelable dialog just before SessionIdTask
     * runs; onPostExecute dismisses whichever instance the field holds at that moment.
     */
    lateinit var progressDialog: ProgressDialog
    /**
     * Supplies the stored "return_response" text that onBackPressed returns; it is created in
     * onCreate, so it must exist before any path reaches onBackPressed.
     */
    lateinit var sessionPrefs: ResponsePrefs
    private var companyLogo: ImageView? = null
    private var companyName: TextView? = null
    private var viewPager: ViewPager? = null
    private var tabLayout: TabLayout? = null
    /**
     * merchantId, retailerId, authCode and mpin are filled from intent extras in onCreate and sent
     * as the four SOAP properties; an empty value in any of them ends the activity before
     * permissions are requested.
     */
    private var merchantId = ""
    private var retailerId = ""
    private var authCode = ""
    private var mpin = ""
    /**
     * Set from the session reply in onPostExecute; the tabs are built from the local copy of the
     * same value.
     */
    private var sessionId = ""
    /**
     * Compared in onActivityResult and onRequestPermissionsResult; callbacks carrying any other
     * request code are ignored by both.
     */
    private val requestCode = 101
    /**
     * Clears the "MY_SHARED_PREFGB" preferences file, then returns result 111 whose response extra
     * holds the saved "return_response" text, or an empty string when nothing is saved.
     */
    override fun onBackPressed() {
        getSharedPreferences(
            "MY_SHARED_PREFGB",
            Context.MODE_PRIVATE
        ).edit().clear().apply()
        val intent: Intent?
        if(sessionPrefs.preferences.getString("return_response", "") == ""){
            intent = Intent()
            intent.putExtra("ezypay_response_inner", "")
        }
        else {
            intent = Intent()
            intent.putExtra("ezypay_response_inner", sessionPrefs.preferences.getString("return_response", ""))
        }
        setResult(111, intent)
        finish()
    }

    /**
     * sessionPrefs and progressDialog are created before the branch that can call finish, and the
     * colour extras are applied before the credentials are read.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_aeps)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        // The toolbar, tab and selector colours are parsed only when "toolColor" is present and not
        // empty. Each value must be a string Color.parseColor accepts, such as "#3F51B5".
        if(!intent.getStringExtra("toolColor").isNullOrEmpty()){
            // Once "toolColor" is present, the three tab colour extras are parsed as well;
            // Color.parseColor throws on null or unparseable text, so callers must pass all four
            // together.
            val toolColor =Color.parseColor(intent.getStringExtra("toolColor"))
            val tabOneTextColor =Color.parseColor(intent.getStringExtra("tabXtxtColorOne"))
            val tabTwoColor =Color.parseColor(intent.getStringExtra("tabXtxtColorTwo"))
            val tabSelectorColor =Color.parseColor(intent.getStringExtra("tabSelector"))
            toolbar.setBackgroundColor(toolColor)

            findViewById<TabLayout>(R.id.tabs).setBackgroundColor(
                toolColor
            )
            findViewById<TabLayout>(R.id.tabs).setSelectedTabIndicatorColor(tabSelectorColor)
            Objects.requireNonNull(
                findViewById<TabLayout>(R.id.tabs)
            ).setTabTextColors(tabOneTextColor, tabTwoColor)

            val bundle = intent.extras
            if (bundle != null) {
                // Bundle.getInt yields 0 when "toolArrawIcon" is absent, and that 0 is then passed
                // to setHomeAsUpIndicator as the resource id.
                val arrowIcon:Int = bundle.getInt("toolArrawIcon")
                supportActionBar!!.setHomeAsUpIndicator(arrowIcon)
            }
        }

        if(!intent.getStringExtra("cmp_name_txtColor").isNullOrEmpty()){
            val companyNameColor = Color.parseColor(intent.getStringExtra("cmp_name_txtColor"))
            findViewById<TextView>(R.id.cmpName).setTextColor(companyNameColor)
        }
        if(!intent.getStringExtra("statusColor").isNullOrEmpty()){

            val statusBarColor = Color.parseColor(intent.getStringExtra("statusColor"))
            // The window must draw the system bar background, with translucency cleared, for
            // window.statusBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.statusBarColor = (statusBarColor)

        }

        progressDialog = ProgressDialog(this)
        sessionPrefs = ResponsePrefs(this)
        // Each !! throws if its extra is missing entirely; only a present but empty value reaches
        // the check below and its result 111.
        merchantId = intent.getStringExtra("Merchantid")!!
        retailerId = intent.getStringExtra("Retailerid")!!
        authCode = intent.getStringExtra("Authcode")!!
        mpin = intent.getStringExtra("Mpin")!!

        viewPager = findViewById(R.id.viewpager)
        tabLayout = findViewById(R.id.tabs)
        companyLogo = findViewById(R.id.cmplogo)
        companyName = findViewById(R.id.cmpName)
        // "cmp_name" is required in the same way, and its absence throws here.
        companyName!!.text = intent.getStringExtra("cmp_name")!!.toString()
        val bundle = intent.extras
        if (bundle != null) {
            // getInt returns 0 when "picture" is missing, and that 0 is passed to
            // setImageResource.
            val logoImage:Int = bundle.getInt("picture")
            companyLogo!!.setImageResource(logoImage)
        }
        // All four credentials must be non-empty. For example, an empty Mpin skips the permission
        // request and returns "Please provide all required values!!" with code 111.
        if (mpin != "" && authCode != "" && retailerId != "" && merchantId != ""){
            // Because of onSameThread, Dexter reports the outcome to PaymentPermissionListener or
            // AepsPermissionErrorListener on the calling thread.
            Dexter.withActivity(this)
                .withPermissions(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .withListener(PaymentPermissionListener(this))
                .withErrorListener(
                    AepsPermissionErrorListener(
                        this
                    )
                )
                .onSameThread()
                .check()
        }
        else {
            val intent = Intent()
            intent.putExtra("ezypay_response_inner", "Please provide all required values!!")
            setResult(111, intent)
            finish()
        }
    }

    // The settings page opened for request 101 answers here; its handler reads the grants as they now stand.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only these two permissions are rechecked, each with checkSelfPermission, which gives
        // PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1).
        val permissions = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        if (requestCode == this.requestCode) onRequestPermissionsResult(requestCode, permissions, permissions.map { ContextCompat.checkSelfPermission(this, it) }.toIntArray())
    }

    /**
     * To pass, coarse or background location must be granted. A denied coarse location shows a
     * toast, stops the loop and leaves through onBackPressed with code 111.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == this.requestCode) {
            val permissionSize = permissions.size
            var locationPermissionGranted = false
            var backgroundLocationPermissionGranted = false
            for (p in 0 until permissionSize) {
                if (permissions[p].equals(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        ignoreCase = true
                    )
                ) {
                    // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so any value below 0
                    // means denied.
                    if (grantResults[p] < PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(
                            applicationContext,
                            "Location Permission denied",
                            Toast.LENGTH_SHORT
                        )
                            .show()
                        onBackPressed()
                        break
                    } else {
                        locationPermissionGranted = true
                    }
                } else if (permissions[p].equals(
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION, true
                    )
                ) {
                    if (grantResults[p] >= PackageManager.PERMISSION_GRANTED) {
                        locationPermissionGranted = true
                        backgroundLocationPermissionGranted = true
                    }
                }
            }
            // Example: coarse granted and background denied leaves only locationPermissionGranted
            // true, which shows the foreground toast; both granted starts the session request.
            if (locationPermissionGranted) {
                if (backgroundLocationPermissionGranted) {
                    NetworkDefaults.initialValue
                    val connectivityManager =
                        getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    val activeNetwork = connectivityManager.activeNetworkInfo
                    // With no active network, or one that is not connecting, only a toast appears
                    // and the activity stays open without a session or tabs.
                    if (activeNetwork == null || !activeNetwork.isConnectedOrConnecting) {
                        Toast.makeText(this, "Please Check internet", Toast.LENGTH_SHORT).show()
                        return
                    }
                    // A new dialog replaces the one made in onCreate; setCancelable(false) keeps
                    // it on screen until onPostExecute dismisses it.
                    progressDialog = ProgressDialog(this)
                    progressDialog.setMessage("Please wait....")
                    progressDialog.setCancelable(false)
                    progressDialog.show()
                    SessionIdTask().execute()
                } else {
                    Toast.makeText(
                        applicationContext, "Start foreground location updates",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    /**
     * Keeps fragments and titles in two parallel lists that addFragment extends together, so index
     * i gives both a page and its tab title; fm must be non-null because of the !!.
     */
    internal inner class TabPagerAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm!!) {
        private val fragments = ArrayList<Fragment>()
        private val titles: MutableList<String> = ArrayList()

        fun addFragment(fragment: Fragment, title: String) {
            fragments.add(fragment)
            titles.add(title)
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titles[position]
        }
    }

    /**
     * doInBackground runs on a worker thread and returns the SOAP response as text. onPostExecute
     * then runs on the main thread and turns that text into tabs or a finishing result.
     */
    inner class SessionIdTask : AsyncTask<String, Void, String>() {
        override fun doInBackground(vararg params: String): String {
            val url = AppConfig.AEPS_SESSION_URL
            val namespace = "https://soap.gateway.example/"
            val soapAction = namespace + "GenerateSdkSessionID"
            val request = SoapObject(namespace, "GenerateSdkSessionID")
            request.addProperty("AuthCode", authCode)
            request.addProperty("Mpin", mpin)
            request.addProperty("Retailerid", retailerId)
            request.addProperty("Merchantid", merchantId)
            // VER11 selects a SOAP 1.1 envelope, and dotNet=true switches ksoap2 to its .NET-style
            // encoding of the request.
            val envelope = SoapSerializationEnvelope(SoapEnvelope.VER11)
            envelope.bodyOut = request
            envelope.dotNet = true
            // 30000 is the transport timeout in milliseconds.
            val httpTransport = HttpTransportSE(url, 30000)
            var response = ""
            try {
                httpTransport.call(soapAction, envelope)
                response = envelope.response.toString()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return response
        }

        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            try {
                // The text is parsed before anything else, so any result that is not a JSON object
                // lands in the catch block below.
                val jsonObject = JSONObject(result)
                if (result == null) {
                    progressDialog.dismiss()
                    Toast.makeText(
                        applicationContext,
                        "Fail!!",
                        Toast.LENGTH_SHORT
                    ).show()
                    val intent = Intent()
                    intent.putExtra("ezypay_response_inner", "Fail!!")
                    setResult(111, intent)
                    finish()
                } else {
                    progressDialog.dismiss()
                    // Status 1 is the only success value. Example:
                    // {"Status":1,"ExtraInfo":[{"SessionID":"abc"}]} gives every tab the session
                    // id "abc".
                    if (jsonObject.getInt("Status") == 1) {
                        // org.json's getJSONArray and getJSONObject(0) throw when ExtraInfo is
                        // missing or empty, and that ends in the catch block with "Server Down!!".
                        val extraInfoArray = jsonObject.getJSONArray("ExtraInfo") ?: return
                        val extraInfoData = extraInfoArray.getJSONObject(0)
                        val sessionId = extraInfoData.getString("SessionID")
                        this@AEPSPayment.sessionId = sessionId
                        val adapter: TabPagerAdapter =
                            TabPagerAdapter(supportFragmentManager)
                        // Tab order is Balance Inquiry, Cash Withdrawals, Mini Statement, then
                        // Transaction Report. Each payment tab requires the "btnColor" extra to
                        // be non-null; "toolColor" and "statusColor" may be absent.
                        adapter.addFragment(
                            BalanceInquiryFragment(
                                merchantId, retailerId, sessionId,
                                intent.getStringExtra("btnColor")!!,
                                intent.getStringExtra("toolColor"),
                                intent.getStringExtra("statusColor"),
                                intent.extras!!.getInt("toolArrawIcon")
                            ), "Balance Inquiry"
                        )
                        adapter.addFragment(
                            CashWithdrawalFragment(
                                merchantId, retailerId, sessionId,
                                intent.getStringExtra("btnColor")!!,
                                intent.getStringExtra("toolColor"),
                                intent.getStringExtra("statusColor"),
                                intent.extras!!.getInt("toolArrawIcon")
                            ), "Cash Withdrawals"
                        )
                        adapter.addFragment(
                            MiniStatementFragment(
                                merchantId, retailerId, sessionId,
                                intent.getStringExtra("btnColor")!!,
                                intent.getStringExtra("toolColor"),
                                intent.getStringExtra("statusColor"),
                                intent.extras!!.getInt("toolArrawIcon")
                            ), "Mini Statement"
                        )
                        adapter.addFragment(
                            ReportFragment(sessionId),
                            "Transaction Report"
                        )
                        // The adapter is attached first so that setupWithViewPager can build one
                        // tab per page title.
                        viewPager!!.adapter = adapter
                        tabLayout!!.setupWithViewPager(viewPager)
                    } else {
                        // Any other Status finishes the activity with the reply's "errormessage"
                        // as the result text; a reply without that key throws and becomes "Server
                        // Down!!" instead.
                        val intent = Intent()
                        intent.putExtra("ezypay_response_inner", jsonObject.getString("errormessage"))
                        setResult(111, intent)
                        finish()
                        Toast.makeText(
                            applicationContext,
                            jsonObject.getString("errormessage"),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            } catch (e: Exception) {
                // Parse failures, missing keys and the failed !! checks on extras all land here,
                // and each is reported as "Server Down!!" with code 111.
                e.printStackTrace()
                progressDialog.dismiss()
                val intent = Intent()
                intent.putExtra("ezypay_response_inner", "Server Down!!")
                setResult(111, intent)
                finish()
            }
        }
    }

    companion object {
        const val defaultFlags: Int = 0
    }
}
