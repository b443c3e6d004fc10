/*
 * Turns incoming Firebase Cloud Messaging messages into high-priority system notifications and
 * keeps a short history of them. onMessageReceived sends data messages, and notification messages
 * that carry an image, through handleDataMessage, while a notification message without an image is
 * posted at once. A message with an image URL waits for Picasso to download the picture into an
 * ImageTarget, which then posts a big-picture notification; the others get a big-text one.
 * saveNotification stores each posted message in the notif_pref preferences, and some recharge
 * titles are also sent as a local RechargePopup broadcast. The title picks both the notification
 * channel and its sound.
 */
package com.fennotro.data;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import app.login.SessionState;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.fennotro.MainActivity;
import com.fennotro.sr_plus.R;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Request code shared by every content PendingIntent built in this class.
     */
    public static final int defaultId = 0;
    /**
     * Image targets still loading. Picasso holds a target only weakly, so each is kept here until
     * its load ends.
     */
    public final Set<Target> imageTargets = new HashSet<>();

    /**
     * Receives the downloaded image for one data message that carries an "img" URL. The callback
     * gets only the bitmap, so each message gets its own target holding its title, body, time and
     * URL.
     */
    public class ImageTarget implements Target {
        /**
         * Copied from SessionState when the target is made, so a later message that overwrites
         * those static fields does not change what this target posts.
         */
        final String title, body, imageLink;
        final long sentTime;

        ImageTarget(String title, String body, long sentTime, String imageLink) {
            this.title = title;
            this.body = body;
            this.sentTime = sentTime;
            this.imageLink = imageLink;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            // Dropped from imageTargets first, so the set holds only loads that are still running.
            imageTargets.remove(this);
            // The app logo replaces the downloaded image as the large icon once the notification
            // is expanded, because the picture itself then fills the body.
            Bitmap icon =  ((BitmapDrawable) getResources().getDrawable(R.drawable.logo)).getBitmap();
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.bigPicture(bitmap);
            bigPictureStyle.bigLargeIcon(icon);

            Uri soundUri = getSoundUri(title);
            Intent intent = new Intent(MyFirebaseMessagingService.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("IsNotification", true);
            // FLAG_IMMUTABLE is one of the mutability flags that Android 12 and later require on a
            // PendingIntent; FLAG_ONE_SHOT lets it be sent only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this, defaultId, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(MyFirebaseMessagingService.this);
            String channelName = getChannelName(title);
            // Channels exist only from Android 8.0 (API 26); below that the builder's own sound,
            // priority and defaults apply instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                // Creating a channel whose id already exists does not change its sound or
                // importance, so each title group gets its own id from getChannelName to keep its
                // own sound.
                NotificationChannel channel = new NotificationChannel(channelName, getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
                AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
                channel.setDescription(getResources().getString(R.string.app_name) + " Notifications");
                channel.enableLights(true);
                // Pattern in milliseconds: start at once, vibrate for 1000, pause for 500, vibrate
                // for 1000.
                channel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                channel.enableVibration(true);
                channel.setShowBadge(true);
                // The full content shows on the lock screen.
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                channel.setSound(soundUri, audioAttributes);
                channel.setLightColor(Color.RED);

                notificationManager.createNotificationChannel(channel);
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(MyFirebaseMessagingService.this, channelName);
            builder.setSmallIcon(R.drawable.iconfinal);
            builder.setContentTitle(title);
            builder.setContentText(body);
            builder.setAutoCancel(true);
            builder.setSound(soundUri);
            builder.setContentIntent(pendingIntent);
            builder.setStyle(bigPictureStyle);
            builder.setLargeIcon(bitmap);

            // Shows the posting time, not the message's sent time; sentTime goes only into the
            // saved history.
            long when = System.currentTimeMillis();
            builder.setWhen(when);
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            builder.setColor(getResources().getColor(R.color.colorPrimary));
            builder.setDefaults(Notification.DEFAULT_ALL);
            builder.setCategory(NotificationCompat.CATEGORY_MESSAGE);

            // The id is the current time cut down to its low 32 bits, so posts made a few
            // milliseconds apart get separate ids and do not replace one another.
            notificationManager.notify((int) System.currentTimeMillis(), builder.build());

            // Saved only after the image has arrived, together with its URL, so the history entry
            // points at the same picture.
            saveNotification(title, body, sentTime, imageLink);
        }

        // On a load failure neither this nor onBitmapFailed posts or saves anything, so the message
        // is not shown or stored.
        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            imageTargets.remove(this);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Any data entry sends the message down the data path, even if it also has a notification
        // part; a message with neither is dropped.
        if (remoteMessage.getData().size() > 0)
        {
            handleDataMessage(remoteMessage);
        } else if (remoteMessage.getNotification() != null) {

            Uri imageUri = remoteMessage.getNotification().getImageUrl();
            String imageUrl = imageUri != null ? imageUri.toString() : null;
            Uri imageLink = null;

            if (imageUrl != null) {
                imageLink = Uri.parse(imageUrl);
            }

            // Without an image the notification part is posted here in big-text style, so a long
            // body can expand.
            if (imageLink == null) {

                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.bigText(remoteMessage.getNotification().getBody());

                Intent i = new Intent(this, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("IsNotification", true);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, defaultId, i, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                String channelName = getChannelName(remoteMessage.getNotification().getTitle());
                Uri soundUri = getSoundUri(remoteMessage.getNotification().getTitle());
                // The logo stands in as the large icon because no picture is downloaded on this
                // path.
                Bitmap icon =  ((BitmapDrawable) getResources().getDrawable(R.drawable.logo)).getBitmap();

                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelName);
                builder.setSmallIcon(R.drawable.iconfinal);
                builder.setContentTitle(remoteMessage.getNotification().getTitle());
                builder.setContentText(remoteMessage.getNotification().getBody());
                builder.setAutoCancel(true);
                builder.setSound(soundUri);
                builder.setContentIntent(pendingIntent);
                builder.setStyle(bigTextStyle);
                builder.setLargeIcon(icon);

                long when = System.currentTimeMillis();
                builder.setWhen(when);
                builder.setPriority(NotificationCompat.PRIORITY_MAX);
                builder.setColor(getResources().getColor(R.color.colorPrimary));
                builder.setDefaults(Notification.DEFAULT_ALL);
                builder.setCategory(NotificationCompat.CATEGORY_MESSAGE);

                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    NotificationChannel channel = new NotificationChannel(channelName, getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
                    AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
                    channel.setDescription(getResources().getString(R.string.app_name) + " Notifications");
                    channel.enableLights(true);
                    channel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                    channel.enableVibration(true);
                    channel.setShowBadge(true);
                    channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                    channel.setSound(soundUri, audioAttributes);
                    channel.setLightColor(Color.RED);

                    notificationManager.createNotificationChannel(channel);
                }

                notificationManager.notify((int) System.currentTimeMillis(), builder.build());

                // Stored with an empty image link, the same value the text-only data path saves.
                saveNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(), remoteMessage.getSentTime(), "");
            } else {
                // A notification that has an image URL is handled like a data message, so it
                // reuses the image download in handleDataMessage.
                handleDataMessage(remoteMessage);
            }

        }
    }

    /**
     * Copies the payload into SessionState, and hands it to the image path in a target of its own.
     * A notification payload with an image and no data entries is read from its notification part.
     */
    public final void handleDataMessage(RemoteMessage remoteMessage) {
        // Rebuilt from the notification part only when the data map is empty, which is how the
        // image branch of onMessageReceived reaches this method.
        Map<String, String> data = remoteMessage.getData();
        if (data.isEmpty() && remoteMessage.getNotification() != null) {
            data = new HashMap<>();
            data.put("title", remoteMessage.getNotification().getTitle());
            data.put("body", remoteMessage.getNotification().getBody());
            data.put("img", remoteMessage.getNotification().getImageUrl().toString());
        }
        if (data != null) {
            // A null title and an empty title both become an empty string, so later code can
            // compare it without null checks.
            if(data.get("title") != null && !data.get("title").equals(""))
            {
                SessionState.messageTitle = data.get("title");
            }else{
                SessionState.messageTitle = "";
            }
            if(data.get("body") != null && !data.get("body").equals(""))
            {
                SessionState.messageBody = data.get("body");
            }else{
                SessionState.messageBody = "";
            }
            // Unlike title and body, an empty img is stored as it is; either way an empty URL
            // leads to the text branch below.
            if(data.get("img") != null)
            {
                SessionState.imageUrl = data.get("img");
            }else{
                SessionState.imageUrl = "";
            }
            // Milliseconds since the epoch, later formatted by saveNotification.
            SessionState.sentTime = remoteMessage.getSentTime();

            // With an image URL the notification is posted later by its target; without one it
            // is built right here.
            if (!SessionState.imageUrl.equals("")) {
                final ImageTarget target = new ImageTarget(SessionState.messageTitle, SessionState.messageBody, SessionState.sentTime, SessionState.imageUrl);
                try {
                    // The image is loaded on the main thread and shown by this message's target
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Added before the load starts, so the strong reference exists for the
                            // whole download; the target's callbacks remove it.
                            imageTargets.add(target);
                            Picasso.get().load(target.imageLink).into(target);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                String title = SessionState.messageTitle;
                String message = SessionState.messageBody;
                Long timestamp = SessionState.sentTime;

                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.bigText(message);

                Intent i = new Intent(this, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("IsNotification", true);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, defaultId, i, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                String channelName = getChannelName(title);
                Uri soundUri = getSoundUri(title);
                Bitmap icon =  ((BitmapDrawable) getResources().getDrawable(R.drawable.logo)).getBitmap();

                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelName);
                builder.setSmallIcon(R.drawable.iconfinal);
                builder.setContentTitle(title);
                builder.setContentText(message);
                builder.setAutoCancel(true);
                builder.setSound(soundUri);
                builder.setContentIntent(pendingIntent);
                builder.setStyle(bigTextStyle);
                builder.setLargeIcon(icon);

                long when = System.currentTimeMillis();
                builder.setWhen(when);
                builder.setPriority(NotificationCompat.PRIORITY_MAX);
                builder.setColor(getResources().getColor(R.color.colorPrimary));
                builder.setDefaults(Notification.DEFAULT_ALL);
                builder.setCategory(NotificationCompat.CATEGORY_MESSAGE);

                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    NotificationChannel channel = new NotificationChannel(channelName, getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
                    AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
                    channel.setDescription(getResources().getString(R.string.app_name) + " Notifications");
                    channel.enableLights(true);
                    channel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                    channel.enableVibration(true);
                    channel.setShowBadge(true);
                    channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                    channel.setSound(soundUri, audioAttributes);
                    channel.setLightColor(Color.RED);

                    notificationManager.createNotificationChannel(channel);
                }

                notificationManager.notify((int) System.currentTimeMillis(), builder.build());

                // Saved only after the notification has been posted, with an empty image link.
                saveNotification(title, message, timestamp, "");
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        // The new token itself is not passed on; onTokenReset takes no arguments.
        onTokenReset();
    }

    // Keeps at most the ten latest notifications in the preferences
    public final void saveNotification(String title, String message, long timestamp, String imageLink) {
        try {
            // The history is one JSON array string kept under the notif key of the private
            // notif_pref file.
            SharedPreferences pref = getSharedPreferences("notif_pref", Context.MODE_PRIVATE);
            int id = 1;
            JSONArray notifications;
            JSONObject item;
            if (pref.contains("notif")) {
                String strNotif = pref.getString("notif", "");
                notifications = new JSONArray(strNotif);
                // Dropping the oldest entry before adding one keeps the list at ten; for example,
                // ten stored entries with ids 5 to 14 become ids 6 to 15.
                if(notifications.length() >= 10)
                    notifications.remove(0);
                // The new id follows the last stored id, not the list length, so ids keep rising
                // after old entries are dropped; an empty stored array makes this read throw, and
                // the catch below skips the save.
                id = notifications.getJSONObject(notifications.length() - 1).getInt("id");
                id++;
                item = new JSONObject();
            } else {
                notifications = new JSONArray();
                item = new JSONObject();
            }
            item.put("id", id);
            item.put("notif_title", title);
            item.put("notif_body", message);
            Date date = new Date(timestamp);
            // Twelve-hour clock with an AM/PM marker, using the device's default time zone and
            // locale.
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa");
            String dateText = format.format(date);
            item.put("notif_date", dateText);
            // Each new entry starts unread, with is_cashback_shown false.
            item.put("is_read", false);
            item.put("image_url", imageLink);
            item.put("is_cashback_shown",false);
            notifications.put(item);

            String strNotif = notifications.toString();
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("notif", strNotif);
            // commit writes synchronously, so the array is stored before any broadcast below goes
            // out.
            editor.commit();

            // Only these exact titles, compared case-sensitively, trigger the popup broadcast;
            // RECHARGE PENDING is not among them.
            if (title.equals("RECHARGE SUCCESS") || title.equals("RECHARGE FAILED") || title.equals("SOMETHING WENT WRONG") || title.equals("SERVICE NOT AVAILABLE") || title.equals("SYSTEM DOWN") || title.equals("SERVICE DOWN") || title.equals("OPERATOR DEACTIVE") || title.equals("CIRCLE DEACTIVE") || title.equals("TRY LATER") || title.equals("INVALID AMOUNT") || title.equals("LOW BALANCE") || title.equals("CONTACT ADMIN") || title.equals("CASHBACK")) {
                // Passes the id just saved, so a receiver can match the popup to its history
                // entry.
                sendRechargeBroadcast(title, message, id);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a title to a channel id: RECHARGE SUCCESS and any unknown title give the app name plus
     * 1, RECHARGE PENDING gives plus 2 and RECHARGE FAILED gives plus 3; type must not be null,
     * since equals is called on it.
     */
    public final String getChannelName(String type) {
        String channelName = "";
        if (type.equals("RECHARGE SUCCESS")) {
            channelName = getResources().getString(R.string.app_name) + " 1";
        }else if(type.equals("RECHARGE PENDING"))
        {
            channelName = getResources().getString(R.string.app_name) + " 2";
        }else if(type.equals("RECHARGE FAILED")){
            channelName = getResources().getString(R.string.app_name) + " 3";
        }else{
            channelName = getResources().getString(R.string.app_name) + " 1";
        }
        return channelName;
    }

    /**
     * Picks the raw sound with the same tests as getChannelName, so each channel id always pairs
     * with one sound: success for 1, pending for 2 and failed for 3.
     */
    public final Uri getSoundUri(String type) {
        Uri soundUri = null;
        if (type.equals("RECHARGE SUCCESS")) {
            soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.success);
        } else if(type.equals("RECHARGE PENDING")){
            soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.pending);
        } else if(type.equals("RECHARGE FAILED")){
            soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.failed);
        }else {
            soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.success);
        }
        return soundUri;
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered in this process for the
     * RechargePopup action get it.
     */
    public final void sendRechargeBroadcast(String title, String message, int id) {
        Intent intent = new Intent("RechargePopup");
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        intent.putExtra("id", id);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public final void onTokenReset() {

    }
}
