/*
 * Signs in against the test backend, then checks two wallet screens. The history list, reached
 * from the home tile, must show each row's sign, amount, balance, date and type as the server data
 * gives them. The PIN keypad must send the typed digits to "verify_pin", keep the screen open on a
 * rejected PIN and close it only on the accepted one.
 */
package com.fennotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fennotro.sr_plus.R;
import com.fennotro.ui.HomeFragment;
import com.fennotro.wallet.TransactionHistory;
import com.fennotro.wallet.money_transfer.MoneyTransferInstructions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class HistoryAndPinTest {
    /**
     * Indexed by digit, so KEYS[c - '0'] turns a character of a PIN string into its keypad button;
     * for '5', '5' - '0' is 5 and gives button_5.
     */
    private static final int[] KEYS = {R.id.button_0, R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4,
            R.id.button_5, R.id.button_6, R.id.button_7, R.id.button_8, R.id.button_9};
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.signIn();
        // Clears toasts left over from signing in, so a wait for the latest toast sees only this
        // test's reply.
        ShadowToast.reset();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void historyTileListsTheWalletTransactionsWithTheirSigns() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The home fragment sits in the nav host's child fragment manager, so it is read from
        // there as the first fragment.
        HomeFragment fragment = (HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getFragments().get(0);
        fragment.transactionHistoryLayout.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        TransactionHistory history = Robolectric.buildActivity(TransactionHistory.class, intent).setup().get();
        // The adapter is only set once the history reply arrives, so the test waits for it before
        // counting rows.
        TestBackend.waitFor(() -> history.transactionList.getAdapter() != null);
        ListAdapter rows = history.transactionList.getAdapter();
        assertEquals(3, rows.getCount());
        // Row 0 is a credit shown with a plus sign; row 1 is a debit shown with a minus sign, its
        // balance and a formatted date.
        View credit = rows.getView(0, null, history.transactionList);
        assertEquals("+ ₹ 500", text(credit, R.id.tvAmount));
        assertEquals(history.getString(R.string.fund_request), text(credit, R.id.tvTransactionType));
        View debit = rows.getView(1, null, history.transactionList);
        assertEquals("- ₹ 199", text(debit, R.id.tvAmount));
        assertEquals("₹ 1250.50", text(debit, R.id.tvBalance));
        assertEquals("15/12/2026 18:05", text(debit, R.id.tvDate));
        assertEquals(history.getString(R.string.settlement), text(rows.getView(2, null, history.transactionList), R.id.tvTransactionType));
    }

    @Test
    public void pinTypedOnTheKeypadIsSentAndOnlyTheRightOneClosesTheScreen() throws Exception {
        // The charges reply is overridden before the screen opens; the screen is then expected to
        // start the PIN entry by itself.
        server.data.getJSONObject("replies").put("money_transfer_charges", "-10");
        MoneyTransferInstructions screen = Robolectric.buildActivity(MoneyTransferInstructions.class).setup().get();
        TestBackend.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        EnterPIN pin = Robolectric.buildActivity(EnterPIN.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        for (char c : "1234".toCharArray()) {
            pin.keyboard.findViewById(KEYS[c - '0']).performClick();
        }
        pin.keyboard.enterButton.performClick();
        TestBackend.waitFor(() -> ShadowToast.getLatestToast() != null);
        // lastRequest gives the most recent "verify_pin" request, so its "pin" field shows exactly
        // what the keypad sent.
        assertEquals("1234", server.lastRequest("verify_pin").get("pin"));
        assertEquals(pin.getString(R.string.invalid_request), ShadowToast.getTextOfLatestToast());
        assertFalse(pin.isFinishing());

        // Four deletes clear the four rejected digits, so the next PIN is not appended to the old
        // one.
        for (int i = 0; i < 4; i++) {
            pin.keyboard.deleteButton.performClick();
        }
        for (char c : "2580".toCharArray()) {
            pin.keyboard.findViewById(KEYS[c - '0']).performClick();
        }
        pin.keyboard.enterButton.performClick();
        // Only the accepted PIN closes the screen, so waiting for isFinishing also means the reply
        // has come back.
        TestBackend.waitFor(pin::isFinishing);
        assertEquals("2580", server.lastRequest("verify_pin").get("pin"));
    }
}
