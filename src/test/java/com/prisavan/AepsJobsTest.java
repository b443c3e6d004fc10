/*
 * Robolectric tests for the AePS payment host screen (AEPSPayment) and the tabs it builds, run
 * against a fake backend. setUp grants the needed permissions, sets an Android ID and reports a
 * connected network, so the host can fetch its session and build its tabs. The tests cover the
 * credential check, the session request, cash-withdrawal checks, the bank picker and its result,
 * fingerprint capture through an RD-service intent, the transaction request and receipt, the
 * date-based report, recovery after permissions are refused, and the mini statement. Each flow
 * waits for async results, opening the host with openHost, selecting a tab with tab, and playing
 * other apps' answers through receiveResult.
 */
package com.prisavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fennotro.TestBackend;
import com.fennotro.sr_plus.R;
import com.google.android.material.tabs.TabLayout;
import com.karumi.dexter.DexterActivity;
import com.prisavan.fragment.DetailsTransactionReport;
import com.prisavan.fragment.SearchBankActivity;

import aeps.payment2.CashWithdrawalFragment;
import aeps.payment2.ReportFragment;
import backend.BackendServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/** AEPS banking: the host screen and its session, cash withdrawal, bank picker, RD-service capture, report. */
@RunWith(RobolectricTestRunner.class)
public class AepsJobsTest {
    /**
     * Canned RD-service answer with errCode 0. The withdrawal test checks that the transaction
     * carries exactly this string, Base64-encoded.
     */
    private static final String PID_OK = "<PidData><Resp errCode=\"0\" errInfo=\"Success\" fCount=\"1\" fType=\"0\" "
            + "nmPoints=\"30\" qScore=\"70\"/><DeviceInfo dpId=\"MANTRA.MSIPL\" rdsId=\"MANTRA.WIN.001\"/>"
            + "<Data type=\"X\">ZGF0YQ==</Data></PidData>";
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.server();
        Application app = RuntimeEnvironment.getApplication();
        // Granting these permissions up front sends the host straight to building its tabs; the
        // permissions test denies them to follow the other path.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A device always has an Android ID (the forms send it as the device id); Robolectric has none.
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID,
                "a1b2c3d4e5f60718");
        // Gives the screens a connected Wi-Fi network as the active network, so their backend
        // calls go ahead.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Only the MPIN varies between tests; an empty MPIN makes the host refuse to start. The colour
     * extras are colour strings, and the first test shows that three of them may be left out.
     */
    private static Intent launch(String mpin) {
        return new Intent(RuntimeEnvironment.getApplication(), AEPSPayment.class)
                .putExtra("cmp_name", "SR Plus").putExtra("picture", 0).putExtra("toolArrawIcon", 0)
                .putExtra("Merchantid", "M-2001").putExtra("Retailerid", "1001").putExtra("Authcode", "AUTH-9")
                .putExtra("Mpin", mpin)
                .putExtra("toolColor", "#3F51B5").putExtra("tabXtxtColorOne", "#FFFFFF").putExtra("tabXtxtColorTwo", "#FFEB3B")
                .putExtra("tabSelector", "#FFEB3B").putExtra("statusColor", "#303F9F").putExtra("btnColor", "#1565C0")
                .putExtra("cmp_name_txtColor", "#FFFFFF");
    }

    /**
     * The pager's adapter is set asynchronously, and the permissions test shows it stays null
     * until the host can build its tabs, so this waits for it.
     */
    private AEPSPayment openHost() throws Exception {
        AEPSPayment host = Robolectric.buildActivity(AEPSPayment.class, launch("4321")).setup().get();
        ViewPager pager = host.findViewById(R.id.viewpager);
        TestBackend.waitFor(() -> pager.getAdapter() != null);
        return host;
    }

    /**
     * The fragment's view is non-null only after the pager has attached it, so the wait also
     * covers the pager's pending fragment transaction.
     */
    private static Fragment tab(AEPSPayment host, int index) throws Exception {
        ViewPager pager = host.findViewById(R.id.viewpager);
        pager.setCurrentItem(index);
        Fragment fragment = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index);
        TestBackend.waitFor(() -> fragment.getView() != null);
        return fragment;
    }

    /** Leaving a tab destroys its form's view; then the device moves, and that fix should no longer reach the form. */
    private static void leaveTabAndMove(AEPSPayment host, Fragment form, int otherTab, Location fix) throws Exception {
        ((ViewPager) host.findViewById(R.id.viewpager)).setCurrentItem(otherTab, false);
        // A non-smooth jump two pages away, such as 1 to 3 or 2 to 0, takes the form out of the
        // pager's kept pages, so its view is destroyed. The new latitude of 28.61 lets the caller
        // check that the form keeps its earlier value.
        TestBackend.waitFor(() -> form.getView() == null);
        fix.setLatitude(28.61);
        shadowOf((LocationManager) host.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void hostScreenRefusesMissingCredentialsAndBuildsTheTabsFromTheSession() throws Exception {
        // An empty MPIN makes the host finish with result code 111 and an explanation in the
        // ezypay_response_inner extra.
        AEPSPayment refused = Robolectric.buildActivity(AEPSPayment.class, launch("")).setup().get();
        assertTrue(refused.isFinishing());
        assertEquals(111, shadowOf(refused).getResultCode());
        assertEquals("Please provide all required values!!",
                shadowOf(refused).getResultIntent().getStringExtra("ezypay_response_inner"));

        // The colour extras are optional: without them the screen keeps its own colours.
        Intent bare = launch("4321");
        for (String colour : new String[] {"toolColor", "cmp_name_txtColor", "statusColor"}) {
            bare.removeExtra(colour);
        }
        AEPSPayment host = Robolectric.buildActivity(AEPSPayment.class, bare).setup().get();
        TestBackend.waitFor(() -> ((ViewPager) host.findViewById(R.id.viewpager)).getAdapter() != null);
        // The session request carries the auth code, MPIN and merchant id taken from the launch
        // extras.
        Map<String, String> call = server.lastRequest("AndroidSdk.asmx/GenerateSdkSessionID");
        assertEquals("AUTH-9", call.get("AuthCode"));
        assertEquals("4321", call.get("Mpin"));
        assertEquals("M-2001", call.get("Merchantid"));
        TabLayout tabs = host.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        assertEquals("Balance Inquiry", tabs.getTabAt(0).getText().toString());
        assertEquals("Cash Withdrawals", tabs.getTabAt(1).getText().toString());
        assertEquals("Mini Statement", tabs.getTabAt(2).getText().toString());
        assertEquals("Transaction Report", tabs.getTabAt(3).getText().toString());
        assertEquals("SR Plus", ((TextView) host.findViewById(R.id.cmpName)).getText().toString());
        // Building the picker from the intent the host started checks that this intent is enough
        // for it to start.
        tab(host, 1).getView().findViewById(R.id.search_bank).performClick();
        Robolectric.buildActivity(SearchBankActivity.class, shadowOf(host).getNextStartedActivity()).setup();
    }

    @Test
    public void cashWithdrawalRefusesAnIncompleteFormAndAmountsOutOfRange() throws Exception {
        AEPSPayment host = openHost();
        View form = tab(host, 1).getView();
        EditText amount = form.findViewById(R.id.edtxAmount);
        // The amount is checked as it is typed. Worked cases: 50 is below the lower bound, 20000
        // is above 10000, and "." is not a number, so it gets the lower-bound message.
        amount.setText("50");
        assertEquals("Amount should be greater then 99", text(form, R.id.amt_error));
        amount.setText("20000");
        assertEquals("Amount should not be greater then 10000", text(form, R.id.amt_error));
        amount.setText(".");
        assertEquals("Amount should be greater then 99", text(form, R.id.amt_error));

        // With nothing filled in and no location fix yet, capture flags every field and starts no
        // activity.
        form.findViewById(R.id.btnCapture).performClick();
        assertEquals("Please Check Location Permission!!", text(form, R.id.latlong_error));
        assertEquals("Please Enter valid amount!!", text(form, R.id.amt_error));
        assertEquals("Please select your bank", text(form, R.id.search_bank_error));
        assertEquals("Please Enter Aadhaar Number", text(form, R.id.aadhar_error));
        assertEquals("Please Enter Valid Mobile Number", text(form, R.id.cus_no_error));
        assertEquals("You need to select device type!!", text(form, R.id.devicetype_error));
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void bankPickerLoadsTheBankListAndHandsTheChosenBankToTheForm() throws Exception {
        AEPSPayment host = openHost();
        View form = tab(host, 1).getView();
        // The picker gets the session token as tokenID and "cash" as from_l, which marks the
        // calling tab ("mini" in the mini-statement test).
        form.findViewById(R.id.search_bank).performClick();
        Intent pick = shadowOf(host).getNextStartedActivity();
        assertEquals(SearchBankActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals("SDK-SESSION-77", pick.getStringExtra("tokenID"));
        assertEquals("cash", pick.getStringExtra("from_l"));

        SearchBankActivity picker = Robolectric.buildActivity(SearchBankActivity.class, pick).setup().get();
        RecyclerView list = picker.findViewById(R.id.category_rcy_view);
        // The wait ends when both banks in the reply are shown. The list request must carry the
        // session token.
        TestBackend.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
        assertEquals("SDK-SESSION-77", server.lastRequest("AndroidSdk.asmx/BankMaster").get("_Token"));
        assertEquals("BANK OF BARODA", text(list.getChildAt(0), R.id.textFishName));
        // Tapping a row finishes the picker with result code 111 and the bank's name and code as
        // extras.
        list.getChildAt(1).performClick();
        assertTrue(picker.isFinishing());
        Intent chosen = shadowOf(picker).getResultIntent();
        assertEquals(111, shadowOf(picker).getResultCode());
        assertEquals("STATE BANK OF INDIA", chosen.getStringExtra("bankname"));
        assertEquals("607094", chosen.getStringExtra("bankcode"));

        // Handing the result back to the host fills the form. The upper-case bank name is shown
        // title-cased, and the bank error is cleared.
        shadowOf(host).receiveResult(pick, 111, chosen);
        assertEquals("State Bank Of India", text(form, R.id.search_bank));
        assertEquals("", text(form, R.id.search_bank_error));
    }

    @Test
    public void fingerprintCaptureSendsTheWithdrawalAndShowsTheReceipt() throws Exception {
        // Installs the RD-service package so that the capture intent aimed at it has somewhere to
        // go.
        installRdService();
        AEPSPayment host = openHost();
        CashWithdrawalFragment cash = (CashWithdrawalFragment) tab(host, 1);
        View form = cash.getView();

        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(19.076);
        fix.setLongitude(72.877);
        fix.setTime(System.currentTimeMillis());
        // The form stores the fix as text, so a latitude of 19.076 is read back as the string
        // "19.076".
        shadowOf((LocationManager) host.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        TestBackend.waitFor(() -> cash.latitude.equals("19.076"));
        form.findViewById(R.id.search_bank).performClick();
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivity(), 111, new Intent()
                .putExtra("bankname", "STATE BANK OF INDIA").putExtra("bankcode", "607094").putExtra("status", "ok"));
        ((RadioGroup) form.findViewById(R.id.radiogroup_device)).check(0);
        ((RadioGroup) form.findViewById(R.id.radiogroup_amount)).check(1);
        assertEquals("1000", text(form, R.id.edtxAmount));
        ((EditText) form.findViewById(R.id.edtxAdharNo)).setText("123456789012");
        ((EditText) form.findViewById(R.id.edtxCusNo)).setText("9876543210");

        form.findViewById(R.id.btnCapture).performClick();
        // Capture starts the RD-service fingerprint action, aimed at the installed package, with a
        // PID options block.
        Intent capture = shadowOf(host).getNextStartedActivity();
        assertEquals("in.gov.uidai.rdservice.fp.CAPTURE", capture.getAction());
        assertEquals("com.mantra.rdservice", capture.getPackage());
        assertNotNull(capture.getStringExtra("PID_OPTIONS"));

        // The RD-service app answers with the captured PID block.
        shadowOf(host).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("PID_DATA", PID_OK));
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Cash Withdrawal !!", text(confirm, R.id.headertitle));
        assertTrue(text(confirm, R.id.msg_txt).contains("Amount : ₹1000"));
        // Collects standard output while OK is pressed. The finally block restores System.out even
        // if the click throws, so later output is not lost.
        java.io.PrintStream stdout = System.out;
        java.io.ByteArrayOutputStream log = new java.io.ByteArrayOutputStream();
        System.setOut(new java.io.PrintStream(log));
        try {
            confirm.findViewById(R.id.buttonOk).performClick();
        } finally {
            System.setOut(stdout);
        }
        // Aadhaar number, device id and location stay out of the log.
        assertFalse(log.toString().matches("(?s).*(123456789012|a1b2c3d4e5f60718|19\\.076).*"));

        // The test waits for both the transaction request and the receipt dialog, which appears
        // only after the reply arrives.
        TestBackend.waitFor(() -> server.lastRequest("AndroidSdk.asmx/DoSDkAepsTxn") != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.status_txt) != null);
        Map<String, String> txn = server.lastRequest("AndroidSdk.asmx/DoSDkAepsTxn");
        // The product id differs by tab: 160 here and 162 for the mini statement. The token is the
        // session id.
        assertEquals("160", txn.get("_Productid"));
        assertEquals("SDK-SESSION-77", txn.get("_Token"));
        assertEquals("1000", txn.get("_amount"));
        assertEquals("123456789012", txn.get("_Aadharno"));
        assertEquals("9876543210", txn.get("_mobileno"));
        assertEquals("607094", txn.get("_bankid"));
        assertEquals("19.076", txn.get("_lat"));
        // _piddata is the capture answer in Base64; decoding it must give back PID_OK unchanged.
        assertEquals(PID_OK, new String(Base64.decode(txn.get("_piddata"), Base64.DEFAULT), "UTF-8"));
        View receipt = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Success", text(receipt, R.id.status_txt));
        assertTrue(text(receipt, R.id.amount_txt).contains("Available Balance : ₹4520.75"));
        assertEquals("Operator Ref. ID : OP778899", text(receipt, R.id.opref_id));
        assertEquals("Mobile No. : 9876543210", text(receipt, R.id.number_txt));
        // The host saves the latest response text under return_response in MY_RESPONSE_PREF.
        assertEquals("Transaction Successful", host.getSharedPreferences("MY_RESPONSE_PREF", Context.MODE_PRIVATE)
                .getString("return_response", ""));

        // Going from tab 1 to tab 3 destroys the form's view. The later fix must then leave the
        // stored latitude at 19.076.
        leaveTabAndMove(host, cash, 3, fix);
        assertEquals("19.076", cash.latitude);
    }

    @Test
    public void reportTabLoadsTheDaysPickedInTheDatePicker() throws Exception {
        // Kept so the test can replace the report reply halfway through.
        JSONObject replies = server.data.getJSONObject("replies");
        AEPSPayment host = openHost();
        ReportFragment report = (ReportFragment) tab(host, 3);
        View root = report.getView();
        RecyclerView list = root.findViewById(R.id.report_rcy_view);
        // The picker opens at today.
        root.findViewById(R.id.fab).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()),
                server.lastRequest("AndroidSdk.asmx/GetTxnreport").get("_Date"));
        assertEquals("SDK-SESSION-77", server.lastRequest("AndroidSdk.asmx/GetTxnreport").get("Token"));
        assertEquals(View.GONE, root.findViewById(R.id.no_data).getVisibility());

        // An empty Report array must show no_data and hide the list.
        replies.put("AndroidSdk.asmx/GetTxnreport", new JSONObject().put("Status", 1).put("ErrorMessage", "")
                .put("Report", new org.json.JSONArray()));
        root.findViewById(R.id.fab).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 11 is December, so the request date is "01/12/2026".
        picker.updateDate(2026, 11, 1);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        TestBackend.waitFor(() -> "01/12/2026".equals(server.lastRequest("AndroidSdk.asmx/GetTxnreport").get("_Date"))
                && root.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void tappedReportRowOpensItsDetails() throws Exception {
        AEPSPayment host = openHost();
        View root = tab(host, 3).getView();
        RecyclerView list = root.findViewById(R.id.report_rcy_view);
        root.findViewById(R.id.fab).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // One row comes from the default reply. Tapping it opens DetailsTransactionReport, which
        // shows the amount and the status from that row.
        TestBackend.waitFor(() -> list.getChildCount() == 1);

        list.getChildAt(0).performClick();
        Intent details = shadowOf(host).getNextStartedActivity();
        assertEquals(DetailsTransactionReport.class.getName(), details.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(DetailsTransactionReport.class, details).setup().get();
        assertEquals("₹1000", text(screen.getWindow().getDecorView(), R.id.textPrice));
        assertEquals("Success", text(screen.getWindow().getDecorView(), R.id.recharge_status));
    }

    @Test
    public void comingBackFromTheSettingsPageWithThePermissionsGrantedBuildsTheTabs() throws Exception {
        // This list includes background location, which setUp does not grant, so denying it here
        // keeps the host from building its tabs.
        String[] needed = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_BACKGROUND_LOCATION};
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(needed);
        AEPSPayment host = Robolectric.buildActivity(AEPSPayment.class, launch("4321")).setup().get();
        // The permission screen asks; the user refuses for good.
        DexterActivity ask = Robolectric.buildActivity(DexterActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(ask).getLastRequestedPermission();
        int[] refused = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(refused, android.content.pm.PackageManager.PERMISSION_DENIED);
        ask.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.waitFor(() -> !dialog.isShowing());
        Intent settings = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals(null, ((ViewPager) host.findViewById(R.id.viewpager)).getAdapter());

        // Once the permissions are granted, coming back from settings builds the four tabs, even
        // though the result is RESULT_CANCELED.
        shadowOf(app).grantPermissions(needed);
        shadowOf(host).receiveResult(settings, Activity.RESULT_CANCELED, null);
        ViewPager pager = host.findViewById(R.id.viewpager);
        TestBackend.waitFor(() -> pager.getAdapter() != null);
        assertEquals(4, ((TabLayout) host.findViewById(R.id.tabs)).getTabCount());
    }

    @Test
    public void miniStatementTabRefusesAFailedCaptureAndShowsTheStatementOfAGoodOne() throws Exception {
        installRdService();
        AEPSPayment host = openHost();
        aeps.payment2.MiniStatementFragment mini = (aeps.payment2.MiniStatementFragment) tab(host, 2);
        View form = mini.getView();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(19.076);
        fix.setLongitude(72.877);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) host.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        TestBackend.waitFor(() -> mini.getLatitude().equals("19.076"));
        form.findViewById(R.id.search_bank).performClick();
        Intent pick = shadowOf(host).getNextStartedActivity();
        assertEquals("mini", pick.getStringExtra("from_l"));
        shadowOf(host).receiveResult(pick, 111, new Intent()
                .putExtra("bankname", "BANK OF BARODA").putExtra("bankcode", "606985").putExtra("status", "ok"));
        ((RadioGroup) form.findViewById(R.id.radiogroup_device)).check(0);
        ((EditText) form.findViewById(R.id.edtxAdharNo)).setText("123456789012");
        ((EditText) form.findViewById(R.id.edtxCusNo)).setText("9876543210");

        form.findViewById(R.id.btnCapture).performClick();
        Intent capture = shadowOf(host).getNextStartedActivity();
        assertEquals("in.gov.uidai.rdservice.fp.CAPTURE", capture.getAction());
        // The request count is noted so the test can check that a failed capture sends nothing. A
        // non-zero errCode shows errInfo in a dialog.
        int sent = server.requests.size();
        shadowOf(host).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("PID_DATA",
                "<PidData><Resp errCode=\"720\" errInfo=\"Device not ready\"/></PidData>"));
        android.app.Dialog failed = ShadowDialog.getLatestDialog();
        assertEquals("Device not ready", ((TextView) failed.findViewById(android.R.id.message)).getText().toString());
        assertEquals(sent, server.requests.size());

        // A long statement: the last row reuses a row that showed no mode or reference.
        org.json.JSONArray lines = server.data.getJSONObject("replies").getJSONObject("AndroidSdk.asmx/DoSDkAepsTxn")
                .getJSONArray("MiniStatement");
        lines.getJSONObject(0).put("ModeOfTxn", "null").put("RefNo", "null");
        for (int i = 0; i < 12; i++) {
            lines.put(new JSONObject(lines.getJSONObject(0).toString()));
        }
        lines.put(new JSONObject(lines.getJSONObject(0).toString()).put("ModeOfTxn", "UPI").put("RefNo", "R9"));
        form.findViewById(R.id.btnCapture).performClick();
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("PID_DATA", PID_OK));
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.statement_list) != null);
        Map<String, String> txn = server.lastRequest("AndroidSdk.asmx/DoSDkAepsTxn");
        assertEquals("162", txn.get("_Productid"));
        assertEquals("606985", txn.get("_bankid"));
        View statement = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(text(statement, R.id.statement_header).contains("Available Balance : ₹4520.75"));
        RecyclerView rows = statement.findViewById(R.id.statement_list);
        TestBackend.waitFor(() -> rows.getChildCount() > 0);
        // The first row shows its debit amount prefixed with "Dr".
        assertEquals("Dr ₹500", text(rows.getChildAt(0), R.id.amtTxt));
        // Scrolls in steps until position 13 is bound. That row reuses a view that had hidden its
        // mode and reference, so the visibility checks show the adapter shows them again when a
        // row has values.
        TestBackend.waitFor(() -> {
            rows.scrollBy(0, 100);
            return rows.findViewHolderForAdapterPosition(13) != null;
        });
        View last = rows.findViewHolderForAdapterPosition(13).itemView;
        assertEquals("UPI", text(last, R.id.mode_of_txn));
        assertEquals(View.VISIBLE, last.findViewById(R.id.mode_of_txn).getVisibility());
        assertEquals(View.VISIBLE, last.findViewById(R.id.ref_no).getVisibility());

        // Going from tab 2 to tab 0 destroys the mini-statement form's view, so the later fix must
        // leave its latitude at 19.076.
        leaveTabAndMove(host, mini, 0, fix);
        assertEquals("19.076", mini.getLatitude());
    }

    /**
     * Registers a package under the RD-service name so the capture intent can resolve.
     */
    private static void installRdService() {
        PackageInfo rdService = new PackageInfo();
        rdService.packageName = "com.mantra.rdservice";
        rdService.applicationInfo = new ApplicationInfo();
        rdService.applicationInfo.packageName = rdService.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(rdService);
    }
}
