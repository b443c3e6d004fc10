/*
 * Shows one day's transaction report in a list. onCreateView sets currentDateStart to today, binds
 * the list, the empty-state image and the date button, and opens a details screen when a row is
 * tapped. ReportFetchTask sends the session token and that date to the GetTxnreport SOAP service
 * off the main thread. Back on the main thread it parses the JSON reply into TransactionRecord
 * objects held in dataList and passes them to populateReport, which puts them in a fresh
 * TransactionReportAdapter. The views, progress dialog and currentDateStart are all created in
 * onCreateView, so the task must run only after it.
 */
package aeps.payment2;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fennotro.sr_plus.R;
import com.prisavan.fragment.DetailsTransactionReport;

import aeps.payment.NetworkDefaults;
import app.core.AppConfig;

import kotlin.jvm.internal.Intrinsics;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ReportFragment extends Fragment {
    /**
     * Empty-state image, shown instead of the list when a day has no rows.
     */
    public ImageView noDataView;
    /**
     * Rows of the last non-empty report. Row taps index this list by adapter position, and
     * populateReport gives the same list to the adapter, so the two stay aligned.
     */
    public ArrayList<TransactionRecord> dataList;
    public RecyclerView recyclerView;
    public TransactionReportAdapter reportAdapter;
    /**
     * Date sent as _Date to the service, in dd/MM/yyyy form.
     */
    public String currentDateStart;
    public FloatingActionButton fab;
    public DatePickerDialog datePickerDialog;
    /**
     * Initial date offered by the picker that DatePickerClickListener builds.
     */
    public int year;
    public int month;
    public int day;
    public Calendar calendar;
    /**
     * Session token sent as Token in every report request.
     */
    public String token;
    public ProgressDialog progressDialog;

    /**
     * Throws if onCreateView has not yet created the dialog.
     */
    public final ProgressDialog getProgressDialog() {
        ProgressDialog progressDialog = this.progressDialog;
        if (progressDialog != null) {
            return progressDialog;
        }
        Intrinsics.throwUninitializedPropertyAccessException("progressDialog");
        throw null;
    }

    /**
     * Date fields start at today; MONTH is zero-based. Hour and minute are read and discarded.
     */
    public ReportFragment(String token) {
        // The token is required; a null one fails here rather than later inside the SOAP request.
        if (token == null) {
            Intrinsics.throwNpe("token");
            throw null;
        }
        this.token = token;
        calendar = Calendar.getInstance();
        this.year = calendar.get(Calendar.YEAR);
        this.month = calendar.get(Calendar.MONTH);
        this.day = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.get(Calendar.HOUR_OF_DAY);
        calendar.get(Calendar.MINUTE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Fetches the report for currentDateStart. doInBackground returns the raw reply, or an empty
     * string on any failure, and onPostExecute turns it into rows or an error toast.
     */
    public final class ReportFetchTask extends AsyncTask<String, String, String> {
        @Override
        public String doInBackground(String[] params) {
            if (params == null) {
                Intrinsics.throwNpe("params");
                throw null;
            }
            int initialValue = NetworkDefaults.initialValue;
            String token = ReportFragment.this.token;
            String date = currentDateStart;
            // currentDateStart is set in onCreateView, so running the task before that throws
            // here.
            if (date == null) {
                Intrinsics.throwUninitializedPropertyAccessException("currentDateStart");
                throw null;
            }
            // The request body names the service namespace and method. The SOAP action on the call
            // below is that same namespace followed by the method name, and both must match the
            // service.
            SoapObject request = new SoapObject("https://report-service.example/", "GetTxnreport");
            request.addProperty("Token", token);
            request.addProperty("_Date", date);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.bodyOut = request;
            // dotNet = true makes ksoap2 encode the body the way .NET web services expect.
            envelope.dotNet = true;
            // 30000 is the transport timeout in milliseconds, so a call gives up after 30 seconds.
            HttpTransportSE transport = new HttpTransportSE(AppConfig.AEPS_REPORT_URL, 30000);
            String response;
            try {
                transport.call("https://report-service.example/GetTxnreport", envelope);
                response = envelope.getResponse().toString();
            } catch (Exception e) {
                e.printStackTrace();
                response = "";
            }
            Log.v("response", "response==" + response);
            return response;
        }

        @Override
        public void onPostExecute(String response) {
            super.onPostExecute(response);
            Log.v("response", "OnPostresponse==" + response);
            try {
                // Parsing comes first, so an empty or non-JSON reply throws JSONException and ends
                // in the catch at the bottom, which dismisses the dialog and shows "Fail!!".
                JSONObject json = new JSONObject(response);
                if (response == null) {
                    getProgressDialog().dismiss();
                    Log.i("onEmptyResponse", "Returned empty response");
                    Toast.makeText(getContext(), "Fail!!", Toast.LENGTH_SHORT).show();

                } else {
                    getProgressDialog().dismiss();
                    // Any Status other than 1 shows the server's ErrorMessage. If that key is
                    // missing, getString throws and the generic failure path runs instead.
                    if (json.getInt("Status") != 1) {
                        Toast.makeText(getContext(), json.getString("ErrorMessage"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A missing Report array also throws into the catch.
                    JSONArray jsonArray =json.getJSONArray("Report");
                    if (jsonArray.length()>0) {
                        // Each non-empty reply gets a fresh list, replacing the previous day's
                        // rows.
                        dataList = new ArrayList<TransactionRecord>();
                        ImageView imageView = noDataView;
                        if (imageView != null) {
                            imageView.setVisibility(View.GONE);
                            View recyclerView = ReportFragment.this.recyclerView;
                            if (recyclerView != null) {
                                recyclerView.setVisibility(View.VISIBLE);
                                int count = jsonArray.length();
                                // Each entry must carry every key read with getString, or
                                // getString throws and the whole reply is reported as a failure.
                                // The four optString fields fall back to an empty string when
                                // absent.
                                for (int i = 0; i < count; i=i+1) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    TransactionRecord transactionRecord = new TransactionRecord();
                                    transactionRecord.transDate = jsonObject.getString("TransDate");
                                    // RefundDate, Name and UserID are discarded, but reading them
                                    // with getString still makes them required.
                                    jsonObject.getString("RefundDate");
                                    jsonObject.getString("Name");
                                    jsonObject.getString("UserID");
                                    transactionRecord.subscriber = jsonObject.getString("Subscriber");
                                    transactionRecord.operator = jsonObject.getString("Operator");
                                    transactionRecord.transId = jsonObject.getString("TransID");
                                    transactionRecord.rechType = jsonObject.getString("RechType");
                                    transactionRecord.opRefNo = jsonObject.getString("OpRefno");
                                    transactionRecord.reqId = jsonObject.getString("ReqID");
                                    transactionRecord.status = jsonObject.getString("Status");
                                    transactionRecord.amount = jsonObject.getString("Amount");
                                    // netAmount is filled from the Bankname key; the adapter shows
                                    // it in the row's balance view.
                                    transactionRecord.netAmount = jsonObject.getString("Bankname");
                                    transactionRecord.balance = jsonObject.optString("Balance");
                                    transactionRecord.netDis = jsonObject.optString("NetDis");
                                    transactionRecord.netAmt = jsonObject.optString("NetAmt");
                                    transactionRecord.tds = jsonObject.optString("TDS");
                                    ArrayList<TransactionRecord> arrayList = dataList;
                                    if (arrayList != null) {
                                        arrayList.add(transactionRecord);
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("dataList");
                                        throw null;
                                    }
                                }
                                // The list gets a new adapter only after every entry has parsed.
                                populateReport(ReportFragment.this);
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("noData");
                            throw null;
                        }
                    } else {
                        // An empty Report keeps the old dataList and only swaps visibility, so the
                        // no-data image shows in place of the list.
                        ImageView imageView2 = noDataView;
                        if (imageView2 != null) {
                            imageView2.setVisibility(View.VISIBLE);
                            if (recyclerView != null) {
                                recyclerView.setVisibility(View.GONE);
                                return;
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("noData");
                            throw null;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                getProgressDialog().dismiss();
                Toast.makeText(getContext(), "Fail!!", Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        if (inflater==null) {
            Intrinsics.throwNpe("inflater");
            throw null;
        }
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.aeps_transaction_report, container, false);
        progressDialog = new ProgressDialog(getContext());

        String format = "dd/MM/yyyy";
        // Today in the default time zone and locale: two-digit day, two-digit month and four-digit
        // year, separated by slashes.
        format = new SimpleDateFormat(format).format(new Date());
        Intrinsics.checkNotNullExpressionValue(format, "sdf.format(Date())");
        currentDateStart = format;
        View found = root.findViewById(R.id.report_rcy_view);
        Intrinsics.checkNotNullExpressionValue(found, "root.findViewById(R.id.report_rcy_view)");
        recyclerView = (RecyclerView)found;
        found = root.findViewById(R.id.no_data);
        Intrinsics.checkNotNullExpressionValue(found, "root.findViewById(R.id.no_data)");
        noDataView = (ImageView)found;
        found = root.findViewById(R.id.fab);
        Intrinsics.checkNotNullExpressionValue(found, "root.findViewById(R.id.fab)");
        fab = (FloatingActionButton)found;
        // Each tap of the floating button opens a new date picker for this fragment.
        fab.setOnClickListener(new DatePickerClickListener(this));
        // A tapped row opens its details.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerClickAttacher(recyclerView, (position, view) -> {
            // position indexes dataList directly; after populateReport this is the same list the
            // adapter shows.
            TransactionRecord record = dataList.get(position);
            // Every extra is a String copied from the record, and the details screen reads them by
            // these keys. balance carries the record's Balance field, not the netAmount shown in
            // the row.
            startActivity(new Intent(getContext(), DetailsTransactionReport.class).putExtra("operator", record.operator)
                    .putExtra("cusmobile", record.subscriber).putExtra("amount", record.amount)
                    .putExtra("trantype", record.rechType).putExtra("status", record.status)
                    .putExtra("datetime", record.transDate).putExtra("transID", record.transId)
                    .putExtra("reqID", record.reqId).putExtra("oprID", record.opRefNo)
                    .putExtra("balance", record.balance).putExtra("netdis", record.netDis)
                    .putExtra("netamt", record.netAmt).putExtra("tds", record.tds));
        }));
        return root;
    }


    /**
     * Rebinds the list from fragment.dataList. Each call builds a new adapter, lays rows out
     * vertically, gives the adapter dataList itself as originalData and a copy as filteredData,
     * then replays the bottom-to-top layout animation. requireContext throws when the fragment is
     * not attached, so this must run while it is attached.
     */
    public static final void populateReport(ReportFragment fragment) {
        Context context = fragment.requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
        fragment.reportAdapter = new TransactionReportAdapter(context);
        RecyclerView recyclerView = fragment.recyclerView;
        if (recyclerView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            throw null;
        }
        fragment.requireContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(fragment.requireContext(), LinearLayoutManager.VERTICAL, false));
        RecyclerView recyclerView2 = fragment.recyclerView;
        if (recyclerView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            throw null;
        }
        TransactionReportAdapter adapter = fragment.reportAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("reportAdapter");
            throw null;
        }
        recyclerView2.setAdapter(adapter);
        TransactionReportAdapter adapter2 = fragment.reportAdapter;
        if (adapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("reportAdapter");
            throw null;
        }
        Intrinsics.checkNotNullExpressionValue(fragment.requireContext(), "requireContext()");
        ArrayList<TransactionRecord> dataList = fragment.dataList;
        if (dataList == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dataList");
            throw null;
        }
        // originalData refers to the fragment's list rather than a copy, so later changes to
        // dataList reach the adapter once it is notified.
        adapter2.originalData = dataList;
        (adapter2.filteredData = new ArrayList<>()).addAll(dataList);
        adapter2.notifyDataSetChanged();
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(fragment.requireContext(),
                R.anim.layout_animation_down_to_up);
        RecyclerView recyclerView3 = fragment.recyclerView;
        if (recyclerView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            throw null;
        }
        recyclerView3.setLayoutAnimation(controller);
        RecyclerView recyclerView4 = fragment.recyclerView;
        if (recyclerView4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            throw null;
        }
        RecyclerView.Adapter<?> currentAdapter = recyclerView4.getAdapter();
        if (currentAdapter == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        currentAdapter.notifyDataSetChanged();
        RecyclerView recyclerView5 = fragment.recyclerView;
        if (recyclerView5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
            throw null;
        }
        // scheduleLayoutAnimation makes the next layout pass run the animation, so rows slide in
        // after each fetch.
        recyclerView5.scheduleLayoutAnimation();
    }

}
