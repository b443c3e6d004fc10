package com.fennotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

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
        RuntimeEnvironment.getApplication().getSharedPreferences("notif_pref", 0).edit().putString("notif",
                "[{\"id\":1,\"is_read\":false},{\"id\":2,\"is_read\":true},{\"id\":3,\"is_read\":false}]").commit();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestBackend.waitFor(() -> activity.notificationBadge != null);
        assertEquals("2", activity.notificationBadge.getText().toString());
        assertEquals(View.VISIBLE, activity.notificationBadge.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());

        activity.findViewById(R.id.action_notification).performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotificationsActivity.class.getName(), list.getComponent().getClassName());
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
        dialog.findViewById(dev.shreyaspatil.MaterialDialog.R.id.button_negative).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void whatsappSupportOpensTheChatWithTheServersNumber() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.miWhatsappSupport);
        TestBackend.waitFor(() -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && Intent.ACTION_CHOOSER.equals(next.getAction());
        });
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://api.whatsapp.com/send?phone=919876500000", view.getData().toString());
    }
}
