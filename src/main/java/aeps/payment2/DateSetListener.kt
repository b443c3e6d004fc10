/*
 * Receives the date picked for ReportFragment and stores it as the fragment's start date, with a
 * two-digit day and month. If a network is connected or connecting, it shows the fragment's
 * progress dialog and runs its ReportFetchTask. Otherwise it shows a no-internet toast.
 */
package aeps.payment2

import android.app.DatePickerDialog
import android.content.Context
import android.net.ConnectivityManager
import android.widget.DatePicker
import android.widget.Toast
import com.fennotro.sr_plus.R

class DateSetListener(val fragment: ReportFragment) : DatePickerDialog.OnDateSetListener{
    override fun onDateSet(view :DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
                        // This local month hides the parameter. The picker's month is zero-based,
                        // so it is shifted by one and padded, so 8 becomes "09" and 11 becomes
                        // "12".
                        val month: String = if (month + 1 < 10) {
                            "0" + (month + 1).toString()
                        } else {
                            (month + 1).toString()
                        }
                        val day: String = if (dayOfMonth < 10) {
                            "0$dayOfMonth"
                        } else {
                            dayOfMonth.toString()
                        }
                        // With dayOfMonth 5 and month 8, this stores "05/09/" followed by the
                        // year.
                        fragment.currentDateStart = "$day/$month/" + year.toString()
                        val connectivityManager = fragment.requireContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                        val networkInfo = connectivityManager.activeNetworkInfo
                        if (networkInfo != null && networkInfo.isConnectedOrConnecting) {
                            // progressDialog is only configured here, not created, so the fragment
                            // must set it up before any date is picked.
                            fragment.progressDialog.setMessage(fragment.getString(R.string.plasewait))
                            fragment.progressDialog.setCancelable(false)
                            fragment.progressDialog.show()
                            fragment.ReportFetchTask().execute()
                        } else {
                            Toast.makeText(
                                fragment.requireContext(),
                                fragment.getString(R.string.no_internet),
                                Toast.LENGTH_SHORT
                            ).show()
                        }

    }


}
