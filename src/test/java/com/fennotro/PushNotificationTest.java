/*
 * Exercises the push-message handler by calling MyFirebaseMessagingService.onMessageReceived on
 * the test thread with hand-built RemoteMessage bundles, then checks each place a message can
 * land. Those places are the JSON array kept under "notif" in the "notif_pref" preferences,
 * dialogs over the resumed screen, the posted system notification and the activities that handle
 * it. setUp gives each test a fresh service, a handle on those preferences and an empty
 * AppUtils.customerId, so tests that need a session set one themselves. Work that finishes later,
 * such as popups, image downloads and server pings, is awaited with TestBackend.waitFor, which
 * advances the main looper between checks.
 */
package com.fennotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.fennotro.data.MyFirebaseMessagingService;
import com.fennotro.sr_plus.R;
import com.fennotro.wallet.money_transfer.dmt.DMTCharges;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.core.AppConfig;
import app.login.AppUtils;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    /**
     * Created through Robolectric so its Context, and with it getSystemService and the
     * preferences, work as they would in a running service.
     */
    private MyFirebaseMessagingService service;
    /**
     * Read back with stored() to see what the service wrote.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // setupService builds the service and runs its onCreate, which onMessageReceived may need.
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("notif_pref", Context.MODE_PRIVATE);
        // An empty id means no signed-in session; the notification-target test relies on this for
        // its login case before it sets a real id.
        AppUtils.customerId = "";
    }

    /**
     * Parses the preference again on each call, so every read sees the latest write; the "[]"
     * default turns an empty store into a zero-length array instead of a parse error.
     */
    private JSONArray stored() throws Exception {
        return new JSONArray(prefs.getString("notif", "[]"));
    }

    // Delivered as the host delivers it: FCM's bundle keys, data keys as plain extras.
    private void send(String title, String body) {
        // Only plain keys are set, with no "gcm.n.e" marker, so the message arrives as a data
        // message rather than a notification message.
        Bundle message = new Bundle();
        message.putString("title", title);
        message.putString("body", body);
        // Gives the message a send time the same way FCM does when it delivers.
        message.putLong("google.sent_time", System.currentTimeMillis());
        service.onMessageReceived(new RemoteMessage(message));
    }

    @Test
    public void rechargeSuccessIsStoredNotifiedAndShownOnTheResumedScreen() throws Exception {
        // A screen is set up and resumed first, because the popup is expected over whatever screen
        // is in front.
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        send("RECHARGE SUCCESS", "Recharge of Rs 199 on 9876543210 is successful");
        // The popup appears after main-looper messages run, so it is polled for rather than read
        // at once.
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null);

        assertEquals(1, stored().length());
        assertEquals("RECHARGE SUCCESS", stored().getJSONObject(0).getString("notif_title"));
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("RECHARGE SUCCESS", ((TextView) popup.findViewById(R.id.tvTitle)).getText().toString());
        // A success title is drawn in the app's green, compared as the resolved colour value.
        assertEquals(screen.getResources().getColor(R.color.green), ((TextView) popup.findViewById(R.id.tvTitle)).getCurrentTextColor());
        popup.findViewById(R.id.btnOk).performClick();
        // Pressing OK must dismiss the popup.
        assertTrue(!popup.isShowing());

        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification is the one this single message produced.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("SR Plus 1", notification.getChannelId());
        // The content PendingIntent's saved intent shows where a tap goes: MainActivity, carrying
        // the IsNotification flag.
        Intent target = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), target.getComponent().getClassName());
        assertTrue(target.getBooleanExtra("IsNotification", false));

        // Opening the list screen is expected to report RESULT_OK and mark the stored entry read.
        ActivityController<NotificationsActivity> list = Robolectric.buildActivity(NotificationsActivity.class).setup();
        assertEquals(Activity.RESULT_OK, shadowOf(list.get()).getResultCode());
        assertTrue(stored().getJSONObject(0).getBoolean("is_read"));
    }

    @Test
    public void aNotificationOnlyMessageIsStoredWithoutAnImage() throws Exception {
        Bundle message = new Bundle();
        // "gcm.n.e" = "1" makes RemoteMessage treat the gcm.notification.* keys as a notification
        // payload, so title and body come from getNotification() rather than from data.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.notification.title", "Festival offer");
        message.putString("gcm.notification.body", "2% cashback on every recharge");
        service.onMessageReceived(new RemoteMessage(message));
        assertEquals("Festival offer", stored().getJSONObject(0).getString("notif_title"));
        assertEquals("2% cashback on every recharge", stored().getJSONObject(0).getString("notif_body"));
        // With no image key, the entry stores an empty image_url rather than leaving the field
        // out.
        assertEquals("", stored().getJSONObject(0).getString("image_url"));
    }

    @Test
    public void overlappingImageMessagesEachKeepTheirOwnText() throws Exception {
        // Starts the local BackendServer and reloads its data before any image URL is requested.
        TestBackend.server();
        Robolectric.setupContentProvider(PicassoProvider.class); // as the host starts the manifest's providers
        String image = AppConfig.IMAGE_BASE_URL + "promo.png";
        Bundle notification = new Bundle();
        notification.putString("gcm.n.e", "1");
        notification.putString("gcm.notification.title", "Festival offer");
        notification.putString("gcm.notification.body", "2% cashback on every recharge");
        notification.putString("gcm.notification.image", image);
        // The two messages are sent back to back without waiting, so both image downloads are in
        // flight together; each stored entry must still pair its own title with its own body.
        service.onMessageReceived(new RemoteMessage(notification));
        Bundle data = new Bundle();
        data.putString("title", "RECHARGE PENDING");
        data.putString("body", "Recharge is pending");
        data.putString("img", image);
        service.onMessageReceived(new RemoteMessage(data));
        // Entries with an image may be written only after the download, so wait until both are
        // present.
        TestBackend.waitFor(() -> stored().length() == 2);
        String texts = stored().toString();
        assertTrue(texts, texts.contains("\"notif_title\":\"Festival offer\",\"notif_body\":\"2% cashback on every recharge\""));
        assertTrue(texts, texts.contains("\"notif_title\":\"RECHARGE PENDING\",\"notif_body\":\"Recharge is pending\""));
        // Both messages use the same URL, so index 0 carries it whichever download finished first.
        assertEquals(image, stored().getJSONObject(0).getString("image_url"));
    }

    @Test
    public void theEleventhMessageDropsTheOldest() throws Exception {
        // Eleven messages against a store of ten: ids run from 1 in send order, so after the first
        // is dropped the store holds ids 2 to 11, with the 11th body last at index 9.
        for (int i = 1; i <= 11; i++) {
            send("RECHARGE PENDING", "Recharge " + i + " is pending");
        }
        assertEquals(10, stored().length());
        assertEquals(2, stored().getJSONObject(0).getInt("id"));
        assertEquals("Recharge 11 is pending", stored().getJSONObject(9).getString("notif_body"));
    }

    @Test
    public void theCashbackPopupMarksItsEntryShown() throws Exception {
        Robolectric.buildActivity(LoginActivity.class).setup();
        send("RECHARGE PENDING", "Recharge is pending");
        send("CASHBACK", "You won Rs 10 cashback");
        // Only the second entry, the CASHBACK one, is expected to be flagged shown; the earlier
        // pending entry keeps false.
        TestBackend.waitFor(() -> stored().getJSONObject(1).getBoolean("is_cashback_shown"));
        assertTrue(!stored().getJSONObject(0).getBoolean("is_cashback_shown"));
        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals("You won Rs 10 cashback", ((TextView) card.findViewById(R.id.tvMessage)).getText().toString());
    }

    @Test
    public void theNotificationTargetOpensHomeWithASessionAndTheLoginWithout() {
        // The same tap intent is reused; only AppUtils.customerId changes between the two
        // launches.
        Intent tap = new Intent().putExtra("IsNotification", true);
        MainActivity noSession = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        // With the empty id from setUp, MainActivity forwards to the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(noSession).getNextStartedActivity().getComponent().getClassName());

        AppUtils.customerId = "1001";
        MainActivity withSession = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        Intent home = shadowOf(withSession).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // With a session it opens HomeActivity and passes the IsNotification flag on.
        assertTrue(home.getBooleanExtra("IsNotification", false));
    }

    @Test
    public void leavingAndReturningPingsTheServerAndMoneyScreensAreSecure() throws Exception {
        // signIn sets a session, so the background and foreground pings carry a customer id.
        BackendServer server = TestBackend.signIn();
        // Counted before the screen exists, so only requests made after this point satisfy the
        // wait.
        int before = server.requests.size();
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        // Pausing and stopping the only screen is what sends app_background.
        controller.pause().stop();
        TestBackend.waitFor(() -> server.requests.size() > before && server.lastRequest("app_background") != null);
        controller.start().resume();
        TestBackend.waitFor(() -> server.lastRequest("app_foreground") != null);
        // The foreground ping carries the signed-in id set by signIn.
        assertEquals("1001", server.lastRequest("app_foreground").get("customer_id"));

        DMTCharges secure = Robolectric.buildActivity(DMTCharges.class).setup().get();
        // A nonzero AND with FLAG_SECURE means the money screen's window blocks screenshots; the
        // login screen's window must leave the bit clear.
        assertNotEquals(0, secure.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
        LoginActivity open = controller.get();
        assertEquals(0, open.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
    }
}
