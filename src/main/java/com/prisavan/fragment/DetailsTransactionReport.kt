/*
 * Shows the details of one transaction, taking every value from string extras on the launching
 * Intent. All work happens in onCreate: the "status" extra is compared against "Success",
 * "Pending" and "Refund" to choose the status bar colour, the action bar background and the icon,
 * with any other value falling into a shared fallback. Each view is then looked up by id and
 * filled from its extra. The layout must be set before any findViewById call, and the toolbar must
 * be installed before supportActionBar is used.
 */
package com.prisavan.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import aeps.payment.NetworkDefaults
import com.fennotro.sr_plus.R

class DetailsTransactionReport : AppCompatActivity() {
    /**
     * Every lateinit view is assigned in onCreate; reading one before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var operatorIMG: ImageView
    lateinit var operatorName: TextView
    lateinit var rechargeNumber: TextView
    lateinit var rechargeAmount: TextView
    lateinit var rechargeType: TextView
    lateinit var rechargeStatus: TextView
    lateinit var rechargeDate: TextView
    lateinit var trans_id: TextView
    lateinit var request_id: TextView
    lateinit var operator_id: TextView

    lateinit var repeatAgain: TextView
    lateinit var aftBalance: TextView
    lateinit var netdiscTxt: TextView
    lateinit var netamtTxt: TextView
    lateinit var tdsTxt: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.details_transaction_report)

        val window = window
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set and the translucent flag cleared for
        // statusBarColor to take effect; this colour is then overwritten, because every branch of
        // the when below also sets statusBarColor.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = resources.getColor(R.color.colorCorrectLineD)

        // Status bar colour follows the transaction status
        when {
            // The comparisons are exact and case-sensitive, so a missing extra (null) or a value
            // like "success" goes to the else branch.
            intent.getStringExtra("status") == "Success" -> {
                val window: Window = window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor = resources.getColor(R.color.colorCorrectLineD)
            }
            intent.getStringExtra("status") == "Pending" -> {
                val window: Window = window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor = resources.getColor(R.color.yallowD)
            }
            intent.getStringExtra("status") == "Refund" -> {
                val window: Window = window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor = resources.getColor(R.color.refd)
            }
            else -> {
                val window: Window = window
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.statusBarColor = resources.getColor(R.color.redd)
            }
        }

        val mToolbar: Toolbar = findViewById(R.id.toolbar)
        // The toolbar must become the support action bar before supportActionBar is used;
        // otherwise supportActionBar is null and each !! here throws.
        setSupportActionBar(mToolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        // The action bar background follows the same four-way status split as the status bar,
        // using parsed colour strings instead of colour resources.
        if (intent.getStringExtra("status") == "Success") {
            supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#008000")))
        } else if (intent.getStringExtra("status") == "Pending") {
            supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#FFC107")))
        } else if (intent.getStringExtra("status") == "Refund") {
            supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#3F4757")))
        } else {
            supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#d32f2f")))
        }
        // The navigation arrow closes this screen by finishing the activity rather than starting
        // another one.
        mToolbar.setNavigationOnClickListener { finish() }
        operatorIMG = findViewById(R.id.iv_img)
        operatorName = findViewById(R.id.textOperator)
        rechargeNumber = findViewById(R.id.textNumber)
        rechargeAmount = findViewById(R.id.textPrice)
        rechargeType = findViewById(R.id.transType)
        rechargeStatus = findViewById(R.id.recharge_status)
        rechargeDate = findViewById(R.id.recharge_date)
        trans_id = findViewById(R.id.transactionID)
        request_id = findViewById(R.id.requestID)
        operator_id = findViewById(R.id.operatorID)
        repeatAgain = findViewById(R.id.repeat_again)
        aftBalance = findViewById(R.id.afterbalance)
        netdiscTxt = findViewById(R.id.netdisc_txt)
        netamtTxt = findViewById(R.id.netamt_txt)
        tdsTxt = findViewById(R.id.tds_txt)

        repeatAgain.setOnClickListener { }
        // The icon uses the same status rule, so an unrecognised status gets the fallback
        // drawable.
        operatorIMG.setImageResource(
            when {
                intent.getStringExtra("status") == "Success" -> {
                    R.drawable.ic_success
                }
                intent.getStringExtra("status") == "Pending" -> {
                    R.drawable.pending
                }
                intent.getStringExtra("status") == "Refund" -> {
                    R.drawable.refund
                }
                else -> {
                    R.drawable.faild
                }
            }
        )

        // For a missing extra, getStringExtra returns null and the TextView shows no text.
        operatorName.text = intent.getStringExtra("operator")
        rechargeNumber.text = intent.getStringExtra("cusmobile")
        // Amount and balance are shown exactly as received, with only the rupee sign added in
        // front.
        rechargeAmount.text = "₹" + intent.getStringExtra("amount")
        rechargeType.text = intent.getStringExtra("trantype")
        rechargeStatus.text = intent.getStringExtra("status")
        rechargeDate.text = intent.getStringExtra("datetime")
        trans_id.text = intent.getStringExtra("transID")
        request_id.text = intent.getStringExtra("reqID")
        operator_id.text = intent.getStringExtra("oprID")
        aftBalance.text = "₹" + intent.getStringExtra("balance")
        // The !! makes the "netdis", "netamt" and "tds" extras mandatory: if any of them is
        // missing, onCreate throws NullPointerException. Each value is passed through
        // formatTwoDecimals before the rupee sign is added.
        netdiscTxt.text = "₹" + NetworkDefaults.NetworkUtils.formatTwoDecimals(intent.getStringExtra("netdis")!!)
        netamtTxt.text = "₹" + NetworkDefaults.NetworkUtils.formatTwoDecimals(intent.getStringExtra("netamt")!!)
        tdsTxt.text = "₹" + NetworkDefaults.NetworkUtils.formatTwoDecimals(intent.getStringExtra("tds")!!)
    }
}
