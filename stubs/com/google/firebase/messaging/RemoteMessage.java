// Stand-in for Firebase Cloud Messaging's RemoteMessage (firebase-messaging is not served by the
// registries): a message's data map, its optional notification part (title, body, image URL) and
// its sent time. Build one with new RemoteMessage(Bundle) using FCM's own keys
// ("gcm.notification.title", "gcm.notification.body", "gcm.notification.image", "google.sent_time",
// other keys = data) or with RemoteMessage.Builder.
package com.google.firebase.messaging;

import android.net.Uri;
import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final Map<String, String> data;
    private final Notification notification;
    private final long sentTime;

    public RemoteMessage(Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                    && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                map.put(key, (String) value);
            }
        }
        String title = bundle.getString("gcm.notification.title");
        String body = bundle.getString("gcm.notification.body");
        String image = bundle.getString("gcm.notification.image");
        Object sent = bundle.get("google.sent_time");
        this.data = Collections.unmodifiableMap(map);
        this.notification = (title != null || body != null || image != null)
                ? new Notification(title, body, image) : null;
        this.sentTime = sent instanceof Number ? ((Number) sent).longValue()
                : sent instanceof String ? Long.parseLong((String) sent) : 0L;
    }

    private RemoteMessage(Map<String, String> data, Notification notification, long sentTime) {
        this.data = Collections.unmodifiableMap(new HashMap<>(data));
        this.notification = notification;
        this.sentTime = sentTime;
    }

    /** The data payload; empty (never null) when the message has none. */
    public Map<String, String> getData() {
        return data;
    }

    /** The notification part, or null for a data-only message. */
    public Notification getNotification() {
        return notification;
    }

    /** When the message was sent, in milliseconds since the epoch. */
    public long getSentTime() {
        return sentTime;
    }

    public static class Notification {
        private final String title;
        private final String body;
        private final String imageUrl;

        Notification(String title, String body, String imageUrl) {
            this.title = title;
            this.body = body;
            this.imageUrl = imageUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public Uri getImageUrl() {
            return imageUrl != null ? Uri.parse(imageUrl) : null;
        }
    }

    /** Builds a message; setNotification and setSentTime are stand-in additions for hosts and tests. */
    public static class Builder {
        private final Map<String, String> data = new HashMap<>();
        private Notification notification;
        private long sentTime = System.currentTimeMillis();

        public Builder(String to) {
        }

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        public Builder setData(Map<String, String> data) {
            this.data.clear();
            this.data.putAll(data);
            return this;
        }

        public Builder setNotification(String title, String body, String imageUrl) {
            this.notification = new Notification(title, body, imageUrl);
            return this;
        }

        public Builder setSentTime(long sentTime) {
            this.sentTime = sentTime;
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(data, notification, sentTime);
        }
    }
}
