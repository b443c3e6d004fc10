/*
 * Robolectric tests that drive the wallet screens against a fake backend: adding money through a
 * UPI app, the banking hub and its tiles, AePS settlement, the money-transfer request, and the
 * recharge and bill screens. Before each test, setUp keeps a handle on the backend's reply map, so
 * a test can change a canned answer before it opens the screen that asks for it. setUp also resets
 * the static session, AddMoney.appName and the toast record, and tearDown empties
 * HomeActivity.serviceStatuses, because static state would otherwise carry into the next test.
 * Screens load their data asynchronously, so each step first waits for a visible result through
 * TestBackend.waitFor and then asserts.
 */
package com.fennotro.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.app.PendingIntent;
import com.fennotro.data.MyReceiver;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennotro.HomeActivity;
import com.fennotro.TestBackend;
import com.fennotro.profile.Profile;
import com.fennotro.recharge.DTHActivity;
import com.fennotro.recharge.Electricity;
import com.fennotro.recharge.Insurance;
import com.fennotro.recharge.Landline;
import com.fennotro.recharge.MobileActivity;
import com.fennotro.reports.TransactionReport;
import com.fennotro.sr_plus.R;
import com.fennotro.wallet.money_transfer.MoneyTransferAEPS;
import com.fennotro.wallet.money_transfer.MoneyTransferInstructions;
import com.fennotro.wallet.money_transfer.MoneyTransferRequest;
import com.fennotro.wallet.money_transfer.aeps.AEPSBeneficiaries;
import com.prisavan.AEPSPayment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.core.login.ServiceStatus;
import app.login.AppUtils;
import app.login.CustomerInfo;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {
    /**
     * Fake backend for the test; lastRequest(name) returns the parameters of the most recent call
     * of that name, which is how the tests check what a screen sent.
     */
    private BackendServer server;
    /**
     * Reply map inside server.data, keyed by request name. Putting an entry here before a screen
     * is built changes what that screen's request receives.
     */
    private JSONObject replies;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.signIn();
        replies = server.data.getJSONObject("replies");
        // A fresh CustomerInfo means that kycStatus or customerDisplayId set by one test is not
        // seen by the next.
        AppUtils.session = new CustomerInfo();
        // payThroughUpiApp waits for this static to equal the chosen app's label, so it must start
        // empty, or that wait could pass on a value left from an earlier test.
        AddMoney.appName = "";
        // Clears the toast record so that getTextOfLatestToast only sees toasts raised in this
        // test.
        ShadowToast.reset();
    }

    @After
    public void tearDown() throws Exception {
        // MoneyTransferAEPS reads this static list to decide which tiles to show. Tests add
        // entries to it, and emptying it here makes the next hub start with no active service.
        HomeActivity.serviceStatuses = new ArrayList<>();
    }

    /**
     * Status dialogs appear only after an asynchronous reply. Matching on a view the wanted dialog
     * contains, not merely on the latest dialog, keeps the wait from returning an earlier dialog
     * that is still showing.
     */
    private static Dialog latestDialogWith(int viewId) throws Exception {
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The view among root's descendants that shows exactly this text. */
    private static View viewWithText(View root, String text) {
        // Depth-first search in child order that returns the first TextView whose whole text
        // equals the argument, or null if no view matches.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * infoText is filled only once the minimum-amount load has finished, so the returned screen is
     * ready for typing and paying.
     */
    private AddMoney openAddMoney() throws Exception {
        AddMoney activity = Robolectric.buildActivity(AddMoney.class).setup().get();
        TestBackend.waitFor(() -> activity.infoText.getText().length() > 0);
        return activity;
    }

    @Test
    public void addMoneyShowsTheMinimumAndRefusesAmountsBelowItOrAMissingPayee() throws Exception {
        AddMoney activity = openAddMoney();
        // The backend's minimum of 100 is shown through inst_1; the same text is reused below as
        // the error for amounts that are too small.
        assertEquals(activity.getString(R.string.inst_1, "100"), activity.infoText.getText().toString());
        assertEquals("srplus@upi", activity.payeeVpa);

        // Worked case: an empty amount gives please_enter_amount, and then 50, which is below the
        // minimum of 100, gives the inst_1 text as the field error.
        activity.payButton.performClick();
        assertEquals(activity.getString(R.string.please_enter_amount), activity.amountInput.getError().toString());
        activity.amountInput.setText("50");
        activity.payButton.performClick();
        assertEquals(activity.getString(R.string.inst_1, "100"), activity.amountInput.getError().toString());

        // The replacement payee reply carries only a name, so a screen opened after this point
        // cannot pay. It shows payee_details_not_found and stays in stateLoadLimit rather than
        // moving on.
        replies.put("payee_details", new JSONObject().put("name", "SR Plus Collections"));
        AddMoney withoutPayee = openAddMoney();
        withoutPayee.amountInput.setText("500");
        withoutPayee.payButton.performClick();
        assertEquals(activity.getString(R.string.payee_details_not_found), ShadowToast.getTextOfLatestToast());
        assertEquals(withoutPayee.stateLoadLimit, withoutPayee.state);
    }

    /** Types an amount, pays, and plays the chooser (the pick of "Demo UPI") and the UPI app's answer. */
    private AddMoney payThroughUpiApp(String amount, String upiAnswer) throws Exception {
        // Registers a chooser activity with an ACTION_CHOOSER filter and installs a package
        // labelled "Demo UPI". The screen's chooser launch then resolves under Robolectric, and
        // looking up the label of the picked package gives that name.
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName chooserScreen = new ComponentName("android", "com.android.internal.app.ChooserActivity");
        packages.addActivityIfNotPresent(chooserScreen);
        IntentFilter chooserFilter = new IntentFilter(Intent.ACTION_CHOOSER);
        chooserFilter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(chooserScreen, chooserFilter);
        PackageInfo upiApp = new PackageInfo();
        upiApp.packageName = "in.demo.upi";
        upiApp.applicationInfo = new ApplicationInfo();
        upiApp.applicationInfo.packageName = "in.demo.upi";
        upiApp.applicationInfo.nonLocalizedLabel = "Demo UPI";
        packages.installPackage(upiApp);

        AddMoney activity = openAddMoney();
        activity.amountInput.setText(amount);
        activity.payButton.performClick();
        // The payment intent is started for a result only after the screen's async work, so the
        // test waits for it before reading it.
        TestBackend.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The UPI link sits inside the chooser's EXTRA_INTENT. Worked case: an amount typed as
        // "250" must appear as "250.00" in the am parameter, and tn carries the transaction
        // reference.
        Uri upi = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData();
        assertEquals("srplus@upi", upi.getQueryParameter("pa"));
        assertEquals("SR Plus Services", upi.getQueryParameter("pn"));
        assertEquals("1001.FR2041", upi.getQueryParameter("tn"));
        assertEquals(amount + ".00", upi.getQueryParameter("am"));

        // The chooser reports the pick through the app's pending broadcast (its IntentSender extra).
        PendingIntent chosen = PendingIntent.getBroadcast(activity, 0, new Intent(activity, MyReceiver.class),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
        chosen.send(activity, 0, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT,
                new ComponentName("in.demo.upi", "in.demo.upi.PayActivity")));
        TestBackend.waitFor(() -> AddMoney.appName.equals("Demo UPI"));
        // Delivers the UPI app's answer as the "response" extra. The screen then reports to the
        // backend and shows a status dialog, which the helper waits for by its payee-name view.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("response", upiAnswer));
        latestDialogWith(R.id.tvPayeeName);
        return activity;
    }

    @Test
    public void theUpiAppsVerdictIsReportedAndShown() throws Exception {
        // The answer is a query string. Worked case: Status=SUCCESS is reported as txn_status "1",
        // ApprovalRefNo A9001 as utr_number, and txnId T77 as upi_txn_id, while the app name comes
        // from the chooser step.
        AddMoney activity = payThroughUpiApp("250", "txnId=T77&responseCode=00&Status=SUCCESS&txnRef=R77&ApprovalRefNo=A9001");
        java.util.Map<String, String> report = server.lastRequest("add_money");
        assertEquals("1", report.get("txn_status"));
        assertEquals("A9001", report.get("utr_number"));
        assertEquals("7", report.get("to_bank"));
        assertEquals("250", report.get("amount"));
        assertEquals("T77", report.get("upi_txn_id"));
        assertEquals("Demo UPI", report.get("upi_app_name"));

        Dialog status = latestDialogWith(R.id.tvPayeeName);
        assertEquals(activity.getString(R.string.money_added_to_wallet_successfully),
                ((TextView) status.findViewById(R.id.tvMessage)).getText().toString());
        assertEquals("SR Plus Services", ((TextView) status.findViewById(R.id.tvPayeeName)).getText().toString());
        assertEquals("Demo UPI", ((TextView) status.findViewById(R.id.tvAppName)).getText().toString());
        // The dialog's OK button ends the screen.
        status.findViewById(R.id.btnOk).performClick();
        assertTrue(activity.isFinishing());

        // Worked failure case: Status=FAILURE is reported as txn_status "3". With ApprovalRefNo
        // "null", utr_number falls back to the tn reference, and the "null" txnId is sent as an
        // empty string.
        AddMoney refused = payThroughUpiApp("300", "txnId=null&Status=FAILURE&txnRef=null&ApprovalRefNo=null");
        report = server.lastRequest("add_money");
        assertEquals("3", report.get("txn_status"));
        assertEquals("1001.FR2041", report.get("utr_number"));
        assertEquals("", report.get("upi_txn_id"));
        assertEquals(refused.getString(R.string.txn_failed),
                ((TextView) latestDialogWith(R.id.tvPayeeName).findViewById(R.id.tvMessage)).getText().toString());
    }

    @Test
    public void bankingHubShowsBalancesMemberAndTheTilesOfTheActiveServices() throws Exception {
        // With no service statuses, the hub shows only its not-activated layout, with a message
        // formatted with the app's name.
        MoneyTransferAEPS inactive = Robolectric.buildActivity(MoneyTransferAEPS.class).setup().get();
        assertEquals(View.VISIBLE, inactive.notActivatedLayout.getVisibility());
        assertEquals(String.format(inactive.getString(R.string.money_transfer_aeps_not_activated), inactive.getString(R.string.app_name)),
                inactive.messageText.getText().toString());

        // DMT is active and AePS is not, so dmtLayout must show and aepsLayout must stay gone. The
        // wait covers balance, member and transfer flag because each of them is set by its own
        // async load.
        HomeActivity.serviceStatuses.add(new ServiceStatus("DMT", true));
        HomeActivity.serviceStatuses.add(new ServiceStatus("AePS", false));
        AppUtils.session.customerDisplayId = "DT1001";
        MoneyTransferAEPS hub = Robolectric.buildActivity(MoneyTransferAEPS.class).setup().get();
        TestBackend.waitFor(() -> hub.dmtWalletBalance.getText().toString().equals("₹ 1234.50")
                && hub.memberName.getText().length() > 0 && hub.canTransferDmt);
        assertEquals("₹ 310.00", hub.aepsWalletBalance.getText().toString());
        assertEquals("Asha Patil", hub.memberName.getText().toString());
        assertEquals("SR1001", hub.displayId.getText().toString());
        assertEquals(View.VISIBLE, hub.dmtFundTransfer.getVisibility());
        assertEquals(View.GONE, hub.dmtCharges.getVisibility());
        assertEquals(View.VISIBLE, hub.dmtLayout.getVisibility());
        assertEquals(View.GONE, hub.aepsLayout.getVisibility());

        // The add-money tile starts AddMoney.
        hub.addMoneyLayout.performClick();
        assertEquals(AddMoney.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aepsSettlementRegistersTheAccountAndThePaymentScreenResultIsShown() throws Exception {
        // The wait ends once the member name is filled and loadSlider is false, meaning the hub
        // has finished loading.
        HomeActivity.serviceStatuses.add(new ServiceStatus("AePS", true));
        MoneyTransferAEPS hub = Robolectric.buildActivity(MoneyTransferAEPS.class).setup().get();
        TestBackend.waitFor(() -> hub.memberName.getText().length() > 0 && !hub.loadSlider);

        // The settlement tile opens a dialog with a register button. Registering sends the
        // member's mobile number and name, shows the reply as a toast, and then starts
        // AEPSBeneficiaries for a result.
        hub.aepsSettlement.performClick();
        latestDialogWith(R.id.btnRegister).findViewById(R.id.btnRegister).performClick();
        TestBackend.waitFor(() -> shadowOf(hub).peekNextStartedActivity() != null);
        assertEquals("9876543210", server.lastRequest("aeps_settlement_register").get("mobile_number"));
        assertEquals("Asha Patil", server.lastRequest("aeps_settlement_register").get("name"));
        assertEquals("Settlement account registered.", ShadowToast.getTextOfLatestToast());
        assertEquals(AEPSBeneficiaries.class.getName(), shadowOf(hub).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // The AePS tile starts AEPSPayment for a result with the merchant id and MPIN as extras.
        // The ezypay_response_inner extra of the result is shown as a toast.
        hub.aeps.performClick();
        TestBackend.waitFor(() -> shadowOf(hub).peekNextStartedActivityForResult() != null);
        Intent payment = shadowOf(hub).getNextStartedActivityForResult().intent;
        assertEquals(AEPSPayment.class.getName(), payment.getComponent().getClassName());
        assertEquals("M100", payment.getStringExtra("Merchantid"));
        assertEquals("1234", payment.getStringExtra("Mpin"));
        shadowOf(hub).receiveResult(payment, Activity.RESULT_OK, new Intent().putExtra("ezypay_response_inner", "Cash withdrawal of 500 done"));
        assertEquals("Cash withdrawal of 500 done", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moneyTransferRequestNeedsVerifiedKycAndShowsItsOutcome() throws Exception {
        // Per the assertions below, kycStatus "1" counts as not verified and "2" as verified. The
        // instruction texts are filled from backend replies, with 107 going into dmt_inst_2.
        AppUtils.session.kycStatus = "1";
        MoneyTransferInstructions unverified = Robolectric.buildActivity(MoneyTransferInstructions.class).setup().get();
        TestBackend.waitFor(() -> unverified.aepsInstructionText.getText().toString().equals(unverified.getString(R.string.dmt_inst_2, "107")));
        assertTrue(unverified.dmtInstructionText.getText().toString().contains("150.50"));
        // Proceeding while unverified shows a dialog. Its upload_kyc button opens Profile in KYC
        // mode (is_kyc_view true) and finishes this screen.
        unverified.proceedButton.performClick();
        Dialog kyc = ShadowDialog.getLatestDialog();
        assertNotNull(viewWithText(kyc.getWindow().getDecorView(), unverified.getString(R.string.kyc_not_verified)));
        viewWithText(kyc.getWindow().getDecorView(), unverified.getString(R.string.upload_kyc)).performClick();
        Intent profile = shadowOf(unverified).getNextStartedActivity();
        assertEquals(Profile.class.getName(), profile.getComponent().getClassName());
        assertTrue(profile.getBooleanExtra("is_kyc_view", false));
        assertTrue(unverified.isFinishing());

        AppUtils.session.kycStatus = "2";
        // Two passes, each with a fresh screen: reply "1" must lead to the submitted message and
        // "3" to the already-submitted one. The outcome screen is built from the intent the
        // instructions screen started, so it reads the reply passed along in it.
        for (String reply : new String[]{"1", "3"}) {
            replies.put("money_transfer_service_request", reply);
            MoneyTransferInstructions verified = Robolectric.buildActivity(MoneyTransferInstructions.class).setup().get();
            verified.proceedButton.performClick();
            TestBackend.waitFor(() -> shadowOf(verified).peekNextStartedActivity() != null);
            assertEquals("MONEY_TRANSFER", server.lastRequest("money_transfer_service_request").get("request_type"));
            MoneyTransferRequest outcome = Robolectric.buildActivity(MoneyTransferRequest.class,
                    shadowOf(verified).getNextStartedActivity()).setup().get();
            assertEquals(outcome.getString(reply.equals("1") ? R.string.money_transfer_service_request_submitted_successfully
                    : R.string.money_transfer_service_request_already_submitted), outcome.statusText.getText().toString());
            outcome.okButton.performClick();
            assertTrue(outcome.isFinishing());
        }
    }

    @Test
    public void rechargeSubmitShowsTheStatusDialogWhoseButtonsOpenHistoryOrClose() throws Exception {
        DTHActivity dth = Robolectric.buildActivity(DTHActivity.class).setup().get();
        // With every field empty, the first check fails on the number field.
        dth.rechargeButton.performClick();
        assertEquals(dth.getString(R.string.please_enter_number), dth.numberInput.getError().toString());
        dth.numberInput.setText("3012345678");
        dth.operatorInput.setText("Tata Play");
        dth.amountInput.setText("299");
        dth.rechargeButton.performClick();
        // Worked case: the recharge reply's message fills the dialog, its operator reference goes
        // to detailsText, and the request carries service type "DTH" and the typed number.
        Dialog status = latestDialogWith(R.id.btnHistory);
        assertEquals("Recharge successful.", ((TextView) status.findViewById(R.id.tvMessage)).getText().toString());
        assertEquals("Operator ref 88", dth.detailsText.getText().toString());
        assertEquals("DTH", server.lastRequest("recharge").get("service_type"));
        assertEquals("3012345678", server.lastRequest("recharge").get("number"));
        // History opens TransactionReport with the recharge id from the reply, and close finishes
        // the screen.
        status.findViewById(R.id.btnHistory).performClick();
        Intent history = shadowOf(dth).getNextStartedActivity();
        assertEquals(TransactionReport.class.getName(), history.getComponent().getClassName());
        assertEquals("RC5001", history.getStringExtra("recharge_id"));
        status.findViewById(R.id.btnClose).performClick();
        assertTrue(dth.isFinishing());

        // A reply whose type is WALLET_TOPUP makes the dialog's history button open
        // TransactionHistory instead of TransactionReport.
        replies.put("recharge", new JSONObject().put("message", "Wallet topped up.").put("recharge_id", "WT9").put("type", "WALLET_TOPUP"));
        MobileActivity mobile = Robolectric.buildActivity(MobileActivity.class,
                new Intent().putExtra("ServiceType", "Postpaid-Mobile")).setup().get();
        // The number is checked as it is typed: five digits give the invalid-number error, and ten
        // digits start a lookup that fills the operator field and puts the circle into
        // detailsText.
        mobile.mobileNumberInput.setText("12345");
        assertEquals(mobile.getString(R.string.please_enter_valid_mobile_number), mobile.mobileNumberInput.getError().toString());
        mobile.mobileNumberInput.setText("9876543210");
        TestBackend.waitFor(() -> mobile.operatorInput.getText().toString().equals("Jio"));
        assertEquals("Maharashtra", mobile.detailsText.getText().toString());
        mobile.amountInput.setText("199");
        mobile.rechargeButton.performClick();
        latestDialogWith(R.id.btnHistory).findViewById(R.id.btnHistory).performClick();
        Intent topups = shadowOf(mobile).getNextStartedActivity();
        assertEquals(TransactionHistory.class.getName(), topups.getComponent().getClassName());
        assertEquals("Postpaid-Mobile", server.lastRequest("recharge").get("service_type"));
    }

    @Test
    public void billScreensFillTheirOwnFields() throws Exception {
        // Choosing this operator clears detailsText and shows an extra account field that then
        // becomes required; choosing the other operator hides the field again.
        Landline landline = Robolectric.buildActivity(Landline.class).setup().get();
        landline.detailsText.setText("old details");
        landline.selectionInput.setText("BSNL Landline");
        assertEquals(View.VISIBLE, landline.extraFieldLayout.getVisibility());
        assertEquals("", landline.detailsText.getText().toString());
        landline.numberInput.setText("02024567890");
        landline.amountInput.setText("450");
        landline.rechargeButton.performClick();
        assertEquals(landline.getString(R.string.please_enter_account_number), landline.extraInput.getError().toString());
        landline.selectionInput.setText("MTNL Delhi");
        assertEquals(View.GONE, landline.extraFieldLayout.getVisibility());

        Insurance insurance = Robolectric.buildActivity(Insurance.class).setup().get();
        insurance.dateText.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so month 3 is April and the field shows "21-04-1990".
        // Idling the main looper runs the date callback posted by the positive button.
        picker.updateDate(1990, 3, 21);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("21-04-1990", insurance.dateText.getText().toString());

        Electricity electricity = Robolectric.buildActivity(Electricity.class).setup().get();
        // Builds the adapter's row at position 1 and checks that it shows the option's name and
        // its state.
        View row = electricity.optionList.getAdapter().getView(1, null, electricity.optionList);
        assertEquals("BESCOM", ((TextView) row.findViewById(R.id.txt1)).getText().toString());
        assertEquals("Karnataka", ((TextView) row.findViewById(R.id.txt2)).getText().toString());
    }
}
