/*
 * Asks the user to confirm the device lock screen as soon as the activity is created. After a
 * successful confirmation it checks location and phone-state permissions through Dexter with the
 * Auth listeners. onActivityResult tells the lock-screen result (request 241) apart from request
 * 111, whose response extra is shown as a toast, and back navigation returns result 100 with
 * resultMessage.
 */
package com.prisavan

import android.Manifest
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.textfield.TextInputEditText
import com.karumi.dexter.Dexter
import com.fennotro.sr_plus.R

import aeps.payment.AuthPermissionErrorListener
import aeps.payment.AuthPermissionsListener

class AuthActivity : AppCompatActivity() {
    /**
     * Sent back by onBackPressed; nothing in this class changes it from the empty string.
     */
    private var resultMessage = ""
    /**
     * With no secure lock set up, only a toast appears and nothing is started, so the permission
     * check in onActivityResult does not run.
     */
    private fun confirmDeviceCredential(context: Context) {
        val km =
            context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        if (km.isKeyguardSecure) {
            val unlockIntent = km.createConfirmDeviceCredentialIntent(
                "Authentication required",
                "password"
            )
            startActivityForResult(unlockIntent, requestCode)
        } else {
            Toast.makeText(
                this,
                "No any security setup done by user(pattern or password or pin or fingerprint",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code and RESULT_OK must both match; a cancelled lock screen falls to the
        // else branch and its failure toast.
        if (resultCode == RESULT_OK && requestCode == this.requestCode) {
            Toast.makeText(this, "Success: Verified user's identity", Toast.LENGTH_SHORT).show()
            Dexter.withActivity(this)
                .withPermissions(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_PHONE_STATE
                )
                .withListener(AuthPermissionsListener(this))
                .withErrorListener(
                    AuthPermissionErrorListener(
                        this
                    )
                )
                .onSameThread()
                .check()
        } else {
            if(requestCode == 111){
                // The !! calls throw if request 111 returns without data or without the response
                // extra; an empty extra shows "No Transaction Done Yet!!" instead.
                val responseText: String = data!!.getStringExtra("ezypay_response_inner")!!
                if (responseText != ""){
                    Toast.makeText(applicationContext, responseText, Toast.LENGTH_SHORT).show()

                }else{
                    Toast.makeText(applicationContext, "No Transaction Done Yet!!", Toast.LENGTH_SHORT).show()
                }
            }else {
                Toast.makeText(this, "Failure: Unable to verify user's identity", Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra("ezypay_response",resultMessage)
        setResult(100, intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auth)
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setTitle("Demo AEPS")
        // The lock-screen prompt is launched during onCreate, before the login click handler is
        // attached.
        confirmDeviceCredential(this)
        val btnLogin: TextView = findViewById(R.id.logintxt)
        btnLogin.setOnClickListener {
            val authId = findViewById<TextInputEditText>(R.id.edtUser_authid).text.toString()
            val reqID = findViewById<TextInputEditText>(R.id.edtrequest_id).text.toString()
           if (authId == "" || reqID == ""){
                Toast.makeText(this,"Please Provide Valid Credential",Toast.LENGTH_LONG).show()
          }
        }
    }
    /**
     * This property is initialised during construction, so it is already 241 when onCreate calls
     * confirmDeviceCredential.
     */
    private val requestCode = 241
    companion object {
        const val defaultFlags:Int = 0
    }
    /**
     * Assigned in onCreate; because it is lateinit, reading it before then throws.
     */
    lateinit var toolbar: Toolbar
}
