/*
 * Lets the user pick a bank from a list and hands the bank's name and code back to the caller as
 * an activity result. On start it shows a cached JSON list from preferences or, if online and
 * nothing is cached, fetches the list with a SOAP call in BankFetchTask, saves it and then shows
 * it. populateList sorts the list by name, gives it to BankAdapter and wires item clicks to the
 * result. The menu's search action reveals a separate search toolbar with a circular animation.
 * The navigation tap, a bank click and the back press all set result code 111.
 */
package com.prisavan.fragment

import android.animation.Animator
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewAnimationUtils
import android.view.Window
import android.view.WindowManager
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import androidx.core.view.MenuItemCompat

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import com.fennotro.sr_plus.R

import aeps.payment.NetworkDefaults
import aeps.payment2.AppPrefs
import aeps.payment2.BankAdapter
import aeps.payment2.BankListTypeToken
import aeps.payment2.BankSearchListener
import aeps.payment2.RecyclerClickAttacher
import aeps.payment2.BankDetail
import aeps.payment2.SearchCollapseListener
import aeps.payment2.SearchOpenListener
import app.core.AppConfig

import org.ksoap2.SoapEnvelope
import org.ksoap2.serialization.SoapObject
import org.ksoap2.serialization.SoapSerializationEnvelope
import org.ksoap2.transport.HttpTransportSE

import java.util.Collections
import java.util.Comparator

import org.json.JSONArray

class SearchBankActivity : AppCompatActivity() {
   lateinit var recyclerViewCategory: RecyclerView
   lateinit var allAdapter:BankAdapter
 /**
  * Set only by the cache load or a successful fetch, so it stays uninitialized while offline or
  * while a fetch is running; onOptionsItemSelected checks isInitialized for that reason.
  */
 lateinit var dataList:ArrayList<BankDetail>
   lateinit var toolbar:Toolbar
   lateinit var searchToolbar:Toolbar
   lateinit var search_menu: Menu
   lateinit var item_search: MenuItem
   /**
    * Shown only while a fetch runs; every branch of onPostExecute dismisses it.
    */
   lateinit var progressDialog: ProgressDialog
   lateinit var bankPrefs : AppPrefs
   /**
    * saveBanks writes the fetched list through this private store named MY_SHARED_PREFGB.
    */
   lateinit var prefs: SharedPreferences
   /**
    * Orders names ignoring case and breaks ties case-sensitively, so "SBI" sorts before "sbi"
    * because 'S' (83) is below 's' (115).
    */
   val bankComparator: Comparator<BankDetail> = BankNameComparator()

   override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
      setContentView(R.layout.search_bank_activity)
      toolbar=findViewById(R.id.toolbar)
      
      setSupportActionBar(toolbar)
      supportActionBar!!.setDisplayHomeAsUpEnabled(true)
      supportActionBar!!.setDisplayShowHomeEnabled(true)
      // A tap on navigation cancels: it sends empty name, code and status with result code 111.
      toolbar.setNavigationOnClickListener {

         val returnIntent = Intent()
         returnIntent.putExtra("bankname", "")
         returnIntent.putExtra("bankcode","")
         returnIntent.putExtra("status","")
         setResult(111, returnIntent)
         finish()
      }
      // The bars are recoloured only when toolColor is present and not empty.
      // Color.parseColor throws on a malformed colour, and statusColor is parsed in the same
      // branch.
      if(!intent.getStringExtra("toolColor").isNullOrEmpty()){
         toolbar.setBackgroundColor(Color.parseColor(intent.getStringExtra("toolColor")))
         val window: Window = window
         window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
         window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
         window.statusBarColor = Color.parseColor(intent.getStringExtra("statusColor"))
         val bundle = intent.extras
         if (bundle != null) {
            // Bundle.getInt gives 0 when searchIcon is absent.
            supportActionBar!!.setHomeAsUpIndicator(bundle.getInt("searchIcon"))

         }
      }
      progressDialog = ProgressDialog(this)
      bankPrefs=AppPrefs(this)
      prefs=getSharedPreferences("MY_SHARED_PREFGB",Context.MODE_PRIVATE)
      recyclerViewCategory = findViewById(R.id.category_rcy_view)
      val tokenid = intent.getStringExtra("tokenID").toString()
      val ax = NetworkDefaults.initialValue
      val checkInternet = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
      val networkInfo = checkInternet.activeNetworkInfo

      // With no connection only a toast appears; dataList stays uninitialized and the list stays
      // empty.
      if (networkInfo == null || !networkInfo.isConnectedOrConnecting) {
         Toast.makeText(this, getString(R.string.no_internet), Toast.LENGTH_SHORT).show()
      }
      else{
         // An empty stored string means no list has been saved yet, so it is fetched. Otherwise
         // the stored JSON array of BankDetail is shown without a network call.
         if (bankPrefs.prefs.getString("AepsBanks","") == "") {
            progressDialog = ProgressDialog(this)
            progressDialog.setCancelable(false)
            progressDialog.show()

            // execute runs doInBackground off the main thread and then onPostExecute on it, where
            // the dialog is dismissed.
            BankFetchTask().execute()
         }else{
            // The type from BankListTypeToken tells Gson to build a list of BankDetail instead of
            // generic maps.
            dataList = Gson().fromJson<ArrayList<BankDetail>>(bankPrefs.prefs.getString("AepsBanks",""), BankListTypeToken().type)
            populateList()
         }

      }

      // The search toolbar is set up whether or not a list was loaded; opening it is guarded in
      // onOptionsItemSelected.
      searchToolbar=findViewById(R.id.searchtoolbar)
      searchToolbar.inflateMenu(R.menu.menu_search)
      search_menu=searchToolbar.menu
      searchToolbar.setNavigationOnClickListener(SearchOpenListener(this))

      item_search=search_menu.findItem(R.id.action_filter_search)

      MenuItemCompat.setOnActionExpandListener(item_search, SearchCollapseListener(this))
      val searchView: SearchView = search_menu.findItem(R.id.action_filter_search).actionView as SearchView
      searchView.isSubmitButtonEnabled = false
      val closeButton: ImageView = searchView.findViewById(androidx.appcompat.R.id.search_close_btn)
      closeButton.setImageResource(R.drawable.ic_baseline_close_24)
      val searchText: EditText=searchView.findViewById(androidx.appcompat.R.id.search_src_text)
      searchText.hint="Search Your Bank"
      searchText.setHintTextColor(Color.LTGRAY)
      searchText.setTextColor(Color.LTGRAY)
      // This is the same view as searchText, taken as an AutoCompleteTextView for the reflective
      // cursor change below.
      val astText: AutoCompleteTextView = searchView.findViewById(androidx.appcompat.R.id.search_src_text)
      try {
         // Reaches a private TextView field by reflection; if the platform lacks it or blocks
         // access, the exception is caught and the default cursor stays.
         val mCursorDrawableRes = TextView::class.java.getDeclaredField("mCursorDrawableRes")
         mCursorDrawableRes.isAccessible = true
         mCursorDrawableRes[astText] = R.drawable.search_cursor //Sets a custom cursor drawable on the search field
      } catch (e: java.lang.Exception) {
         e.printStackTrace()
      }
      searchView.setOnQueryTextListener(BankSearchListener(this))
   }
   override fun onCreateOptionsMenu(menu: Menu): Boolean {
      menuInflater.inflate(R.menu.menu_home, menu)
      return true
   }
   override fun onOptionsItemSelected(item: MenuItem): Boolean {
      return when (item.itemId) {
         R.id.action_search -> {
            // Search opens only once a non-empty list exists, which avoids touching an
            // uninitialized dataList while offline or during a fetch.
            if(::dataList.isInitialized && dataList.size>0){
               animateSearchReveal(R.id.searchtoolbar, 1, true, true)
               item_search.expandActionView()
               // The main toolbar is hidden while the revealed search toolbar takes its place.
               toolbar.visibility=View.GONE
            }
            true

         }
         else -> super.onOptionsItemSelected(item)
      }
   }

   /**
    * Implemented inline in populateList, where a click maps to a bank and ends the activity.
    */
   interface OnItemClickListener {
      fun onItemClick(position: Int, v: View)
   }

   private fun populateList() {
      // The list is sorted before both adapter lists are set. originalData shares dataList, while
      // allData is a separate copy that keeps the full set during filtering.
      Collections.sort(dataList, bankComparator)
      allAdapter= BankAdapter(this)
      recyclerViewCategory.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
      recyclerViewCategory.adapter = allAdapter
      allAdapter.originalData=dataList
      allAdapter.allData= ArrayList()
      allAdapter.allData!!.addAll(dataList)

      // Refreshes the RecyclerView after the adapter's lists are replaced.
      allAdapter.notifyDataSetChanged()
      // Clicks arrive as an adapter position, which is used as an index into the sorted dataList.
      recyclerViewCategory.addOnChildAttachStateChangeListener(
              RecyclerClickAttacher(
                      recyclerViewCategory,
                      object : OnItemClickListener {
                         override fun onItemClick(position: Int, v: View) {
                            if(intent.getStringExtra("from_l")=="balance"){
                               val item = dataList[position]
                            }
                            if(intent.getStringExtra("from_l")=="mini"){
                               val item = dataList[position]
                            }
                            if(intent.getStringExtra("from_l")=="cash"){
                               val item = dataList[position]
                            }
                            val returnIntent = Intent()
                            // The bank's name and code go into the result with status "ok", under
                            // the same code 111 used for cancelling.
                            val item = dataList[position]
                            returnIntent.putExtra("bankname", item.bankName)
                            returnIntent.putExtra("bankcode", item.bankCode)
                            returnIntent.putExtra("status", "ok")
                            setResult(111, returnIntent)
                            finish()
                         }
                      }))
   }

   /**
    * Fetches the bank list with a SOAP BankMaster call in the background, then parses, caches and
    * shows it on the UI thread.
    */
   inner class BankFetchTask: AsyncTask<String, Void, String>() {
      override fun doInBackground(vararg params: String): String? {
         // Stays empty if the call throws, and onPostExecute then fails to parse it.
         var result = ""
         val ax = NetworkDefaults.initialValue
         val tokenid = intent.getStringExtra("tokenID").toString()

         val methodName =
                 "BankMaster"
         // The same namespace string plus the method name also forms the SOAP action passed to
         // call.
         val request = SoapObject("https://bankapi.example/", methodName)
         request.addProperty("_Token", tokenid)

         val envelope: SoapSerializationEnvelope = SoapSerializationEnvelope(SoapEnvelope.VER11)
         envelope.bodyOut = request
         // The dotNet flag makes ksoap2 serialise the request the way .NET web services expect.
         envelope.dotNet = true
         // The transport gives up after 30000 ms, and the timeout is caught below like any other
         // failure.
         val androidHttpTransport = HttpTransportSE(AppConfig.AEPS_BANK_URL, 30000)
         try {
            androidHttpTransport.call("https://bankapi.example/" + methodName, envelope)
            // The response object is kept as its string form, which onPostExecute parses as JSON.
            result = envelope.response.toString()
         } catch (exception: Exception) {
            exception.printStackTrace()
         }
         Log.v("response", "response==$result")
         return result
      }

      override fun onPostExecute(response: String?) {
         super.onPostExecute(response)
         Log.v("response", "OnPostresponse==$response")
         try {

            // Expects a JSON array whose first object has Status (1 means success) plus either
            // errormessage or BankDetails. Any parse failure lands in the catch, which logs,
            // dismisses the dialog and shows "Fail!!".
            val json = JSONArray(response)
            // Empty-response branch: it dismisses the dialog and shows "Fail!!".
            if (response.equals(null)) {
               progressDialog.dismiss()


               Log.i("onEmptyResponse", "Returned empty response")
               Toast.makeText(applicationContext, "Fail!!", Toast.LENGTH_SHORT).show()
            }else{

               progressDialog.dismiss()
               // A Status other than 1 shows the server's errormessage, and dataList is left
               // unchanged.
               if (json.getJSONObject(0).getInt("Status") != 1) {
                  val errormsg=json.getJSONObject(0).getString("errormessage")
                  Toast.makeText(applicationContext, errormsg , Toast.LENGTH_SHORT).show()

               }else {
                  val banklist = json.getJSONObject(0).getJSONArray("BankDetails")


                  if (banklist != null) {

                     // A fresh list replaces any list loaded before.
                     dataList = ArrayList()

                     dataList.addAll(
                             GsonBuilder().create().fromJson(
                                     banklist.toString(),
                                     Array<BankDetail>::class.java
                             ).toList()
                     )

                     // Saving before showing means the next open reads the cache and skips the
                     // network call.
                     saveBanks()
                     populateList()

                  }
               }
            }

         } catch (e: Exception) {
            e.printStackTrace()
            progressDialog.dismiss()
            Toast.makeText(applicationContext, "Fail!!", Toast.LENGTH_SHORT).show()
         }
      }
   }

   fun saveBanks() {
      val prefsEditor: SharedPreferences.Editor = prefs.edit()
      val gson = Gson()
      val json: String = gson.toJson(dataList)
      prefsEditor.putString("AepsBanks",json)
      // commit writes synchronously and here runs on the UI thread, since it is called from
      // onPostExecute.
      prefsEditor.commit()
   }

   /**
    * Circular reveal or hide of the view viewID, centred near its right edge; iconRightCount and
    * isOverflowVisible move the centre left to leave room for action buttons.
    */
   fun animateSearchReveal(viewID: Int, iconRightCount : Int, isOverflowVisible : Boolean,reveal : Boolean){
      val myView = findViewById<View>(viewID)

   // get the center for the clipping circle
      var width = myView.width
      if (iconRightCount > 0){

         // With iconRightCount 1 and a button minimum width of 48 px, width drops by 1 * 48 - 48 /
         // 2 = 24 px.
         width -= iconRightCount * resources.getDimensionPixelSize(androidx.appcompat.R.dimen.abc_action_button_min_width_material) - resources.getDimensionPixelSize(androidx.appcompat.R.dimen.abc_action_button_min_width_material)/2
      }
      if (isOverflowVisible){
         width -= resources.getDimensionPixelSize(androidx.appcompat.R.dimen.abc_action_button_min_width_overflow_material)
      }
      // The circle is centred at x = width and at the vertical middle of the view.
      val cx = width
      val cy = myView.height / 2

      // Revealing grows the radius from 0 to width, and hiding shrinks it from width to 0.
      val anim: Animator =
              if (reveal) ViewAnimationUtils.createCircularReveal(myView, cx, cy, 0f, width.toFloat()) else ViewAnimationUtils.createCircularReveal(myView, cx, cy, width.toFloat(), 0f)

      // The animation runs for 330 ms, and the listener makes the view INVISIBLE at the end only
      // when hiding.
      anim.setDuration(330).addListener(RevealAnimatorListener(reveal,myView))

      // make the view visible and start the animation
      if (reveal){
         // The view must be visible before the reveal starts, or the growing circle would not be
         // seen.
         myView.visibility = View.VISIBLE
      }
      anim.start()
   }

   override fun onBackPressed() {
      // Back press sends empty name and code but no status extra, so the caller reads a null
      // status here, unlike "" on a navigation tap.
      val returnIntent = Intent()
      returnIntent.putExtra("bankname", "")
      returnIntent.putExtra("bankcode","")
      setResult(111, returnIntent)
      finish()
   }
}
