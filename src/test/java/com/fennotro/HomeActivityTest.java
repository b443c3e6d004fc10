/*
 * Checks the home screen after signing in. The notification badge must count unread entries from
 * stored preferences and clear once the list returns; the exit dialog shown on back press must
 * close without finishing the activity; the support menu entry must open a chat link carrying the
 * number the server gives; and the overflow entries must open their screens, with the
 * refer-and-earn entry shown or hidden by the dashboard's status.
 */
package com.fennotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.fennotro.other_services.FundTransfer;
import com.fennotro.other_services.MemberList;
import com.fennotro.other_services.MemberRegistration;
import com.fennotro.profile.ReferAndEarn;
import com.fennotro.sr_plus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.login.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.signIn();
    }

    @Test
    public void badgeCountsUnreadNotificationsAndTheListClearsIt() throws Exception {
        // Stores three notifications, two with is_read false, so the badge should read "2"; commit
        // writes synchronously, before the activity reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("notif_pref", 0).edit().putString("notif",
                "[{\"id\":1,\"is_read\":false},{\"id\":2,\"is_read\":true},{\"id\":3,\"is_read\":false}]").commit();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestBackend.waitFor(() -> activity.notificationBadge != null);
        assertEquals("2", activity.notificationBadge.getText().toString());
        assertEquals(View.VISIBLE, activity.notificationBadge.getVisibility());
        // Checked before any click, so a dialog here could only have come from start-up.
        assertNull(ShadowDialog.getLatestDialog());

        activity.findViewById(R.id.action_notification).performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotificationsActivity.class.getName(), list.getComponent().getClassName());
        // Feeding RESULT_OK back through the shadow stands in for the notifications list closing,
        // after which the badge must read zero and be hidden.
        shadowOf(activity).receiveResult(list, android.app.Activity.RESULT_OK, null);
        assertEquals("0", activity.notificationBadge.getText().toString());
        assertEquals(View.GONE, activity.notificationBadge.getVisibility());
    }

    @Test
    public void exitDialogNoKeepsTheActivity() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = controller.get();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button id comes from the dialog library's own resources, not from the
        // app's.
        dialog.findViewById(dev.shreyaspatil.MaterialDialog.R.id.button_negative).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void whatsappSupportOpensTheChatWithTheServersNumber() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.miWhatsappSupport);
        // The chooser starts only after the server's support number arrives, so the test polls for
        // a started intent whose action is ACTION_CHOOSER.
        TestBackend.waitFor(() -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && Intent.ACTION_CHOOSER.equals(next.getAction());
        });
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The view intent is wrapped in the chooser as EXTRA_INTENT, and its data holds the chat
        // link.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://api.whatsapp.com/send?phone=919876500000", view.getData().toString());
    }

    /**
     * Clicks a menu item, pops the intent it started, asserts it targets the given screen class
     * and returns it so the caller can build that screen.
     */
    private static Intent openFromMenu(HomeActivity activity, int item, Class<?> screen) {
        shadowOf(activity).clickMenuItem(item);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void overflowEntriesOpenTheirScreensAndReferAndEarnFollowsItsStatus() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // The refer entry becomes visible only after the dashboard reply, so the test waits before
        // clicking it.
        TestBackend.waitFor(() -> menu.findItem(R.id.miReferAndEarn).isVisible());
        Intent refer = openFromMenu(activity, R.id.miReferAndEarn, ReferAndEarn.class);
        ReferAndEarn referScreen = Robolectric.buildActivity(ReferAndEarn.class, refer).setup().get();
        assertEquals("promo.png", referScreen.referralImage);
        assertEquals("Recharge and pay bills with me: sign up with my link for a welcome cashback.",
                ((TextView) referScreen.findViewById(R.id.tvReferralMessage)).getText().toString());

        // Building each screen with setup checks that it starts from its menu intent without
        // throwing.
        Robolectric.buildActivity(FundTransfer.class, openFromMenu(activity, R.id.miFundTransfer, FundTransfer.class)).setup();
        Robolectric.buildActivity(MemberRegistration.class,
                openFromMenu(activity, R.id.miMemberRegistration, MemberRegistration.class)).setup();
        MemberList members = Robolectric.buildActivity(MemberList.class, openFromMenu(activity, R.id.miMembers, MemberList.class)).setup().get();
        assertEquals(members.getString(R.string.members), members.getSupportActionBar().getTitle().toString());

        // Setting the dashboard's refer_earn status to "0" and opening a fresh home screen must
        // hide the refer entry while the members entry stays visible.
        TestBackend.server().data.getJSONObject("replies").getJSONObject("dashboard").getJSONObject("refer_earn").put("status", "0");
        HomeActivity off = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Menu offMenu = ((Toolbar) off.findViewById(R.id.toolbar)).getMenu();
        TestBackend.waitFor(() -> !offMenu.findItem(R.id.miReferAndEarn).isVisible());
        assertTrue(offMenu.findItem(R.id.miMembers).isVisible());
    }
}
