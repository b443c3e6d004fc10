/*
 * Checks the home fragment against the test backend's dashboard reply: name, balance and active
 * service tiles; each route the money-transfer tile takes as the replies change; leaving the
 * screen before its replies and a promo image arrive; and a reply that is not JSON. openHome
 * builds the activity and waits for both the dashboard request and a visible recharge grid, so
 * each test starts from a loaded screen.
 */
package com.fennotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.fennotro.sr_plus.R;
import com.fennotro.ui.HomeFragment;
import com.fennotro.wallet.money_transfer.MoneyTransferAEPS;
import com.fennotro.wallet.money_transfer.MoneyTransferInstructions;
import com.fennotro.wallet.money_transfer.MoneyTransferRequest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.core.AppConfig;
import app.login.AppUtils;
import backend.BackendServer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeDashboardTest {
    private BackendServer server;
    private JSONObject replies;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.signIn();
        // Tests edit these replies in place, so the next request made after an edit gets the new
        // answer.
        replies = server.data.getJSONObject("replies");
    }

    private HomeFragment openHome() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getFragments().get(0);
        // Both conditions are needed: the dashboard request having been logged and the recharge
        // grid having been shown.
        TestBackend.waitFor(() -> server.lastRequest("dashboard") != null && home.rechargeGrid.getVisibility() == View.VISIBLE);
        return home;
    }

    /**
     * Reads each cell's label in order, empty ones included, so whole grids can be compared as
     * lists.
     */
    private static List<String> labels(GridLayout grid) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            labels.add(((TextView) grid.getChildAt(i).findViewById(R.id.textView)).getText().toString());
        }
        return labels;
    }

    @Test
    public void dashboardFillsNameBalanceAndTheActiveServices() throws Exception {
        HomeFragment home = openHome();
        TestBackend.waitFor(() -> home.memberName.getText().length() > 0 && home.walletBalance.getText().toString().equals("1250.50"));
        assertEquals("Asha Patil", home.memberName.getText().toString());
        assertEquals("SR1001", AppUtils.session.customerDisplayId);
        // Empty labels are part of the expected grids, so a cell without a service still counts.
        assertEquals(List.of("Prepaid", "Postpaid", "DTH", ""), labels(home.rechargeGrid));
        assertEquals(List.of("Electricity", "Insurance", "", ""), labels(home.billPaymentGrid));
        assertEquals(View.GONE, home.rechargeShimmer.getVisibility());
        // The date of birth lands later than name and balance, so it gets its own wait.
        TestBackend.waitFor(() -> AppUtils.session.dateOfBirth.equals("21/04/1990"));

        home.rechargeGrid.getChildAt(0).performClick();
        Intent mobile = shadowOf(home.requireActivity()).getNextStartedActivity();
        assertEquals("Prepaid-Mobile", mobile.getStringExtra("ServiceType"));
    }

    @Test
    public void moneyTransferTileTakesEachOfItsRoutes() throws Exception {
        HomeFragment home = openHome();
        TestBackend.waitFor(() -> home.memberName.getText().length() > 0);
        home.moneyTransferLayout.performClick();
        TestBackend.waitFor(() -> shadowOf(home.requireActivity()).peekNextStartedActivity() != null);
        assertEquals(MoneyTransferInstructions.class.getName(),
                shadowOf(home.requireActivity()).getNextStartedActivity().getComponent().getClassName());
        // The first click queries money_transfer_status with request_type WALLET, and with the
        // default reply it opens the instructions screen.
        assertEquals("WALLET", server.lastRequest("money_transfer_status").get("request_type"));

        // With the reply set to "2", the same tile must open the request screen instead, carrying
        // "3" in its "Response" extra.
        replies.put("money_transfer_status", "2");
        home.moneyTransferLayout.performClick();
        TestBackend.waitFor(() -> shadowOf(home.requireActivity()).peekNextStartedActivity() != null);
        Intent request = shadowOf(home.requireActivity()).getNextStartedActivity();
        assertEquals(MoneyTransferRequest.class.getName(), request.getComponent().getClassName());
        assertEquals("3", request.getStringExtra("Response"));

        // Setting the customer's money_transfer_status to "1" in the dashboard reply makes DMT
        // active after a fresh open; the tile then opens the AEPS screen and is checked with no
        // wait.
        replies.getJSONObject("dashboard").getJSONObject("customer_details").put("money_transfer_status", "1");
        HomeFragment withDmt = openHome();
        TestBackend.waitFor(() -> app.core.login.ServiceStatus.isActive("DMT", HomeActivity.serviceStatuses));
        withDmt.moneyTransferLayout.performClick();
        assertEquals(MoneyTransferAEPS.class.getName(),
                shadowOf(withDmt.requireActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingHomeBeforeItsRepliesAndPromoArriveDoesNotCrash() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeFragment home = (HomeFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getFragments().get(0);
        // Created from the fragment instance and started before the activity is torn down, so it
        // completes after the screen is gone.
        HomeFragment.AlertImageLoader promo = home.new AlertImageLoader();
        promo.execute(new String[]{AppConfig.IMAGE_BASE_URL + "promo.png"});
        // The activity is destroyed before a reply is delivered and before the image task
        // finishes, so these late callbacks must run without a live screen and still not throw.
        controller.pause().stop().destroy();
        home.onResponse("{\"balance\":\"1250.5\"}", false);
        TestBackend.waitFor(() -> promo.getStatus() == AsyncTask.Status.FINISHED);
    }

    @Test
    public void aReplyThatIsNotJsonLeavesTheScreenUsable() throws Exception {
        // A plain-text dashboard reply must still leave the shimmer hidden, the fragment resumed
        // and the add-money tile able to open its dialog.
        replies.put("dashboard", "temporarily unavailable");
        HomeFragment home = openHome();
        assertEquals(View.GONE, home.rechargeShimmer.getVisibility());
        assertTrue(home.isResumed());
        home.addMoneyLayout.performClick();
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertFalse(home.requireActivity().isFinishing());
    }
}
