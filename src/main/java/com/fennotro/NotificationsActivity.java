/*
 * Reads the JSON array stored under "notif" in the "notif_pref" preferences and builds one
 * three-line row (title, body, date) for each entry. It then writes the array back with every
 * entry flagged read and reports RESULT_OK to its caller.
 */
package com.fennotro;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Lists the stored push notifications, newest first, and marks them all read. */
public class NotificationsActivity extends AppCompatActivity {
    public ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        setContentView(listView);
        ArrayList<String> rows = new ArrayList<>();
        SharedPreferences preferences = getSharedPreferences("notif_pref", MODE_PRIVATE);
        try {
            JSONArray notifications = new JSONArray(preferences.getString("notif", "[]"));
            // Walks from the last index down, so the entry appended last shows at the top.
            for (int i = notifications.length() - 1; i >= 0; i--) {
                JSONObject notification = notifications.getJSONObject(i);
                rows.add(notification.getString("notif_title") + "\n" + notification.getString("notif_body")
                        + "\n" + notification.getString("notif_date"));
                notification.put("is_read", true);
            }
            // The array is written back only after the whole loop has run. If a title, body or
            // date is missing, the exception comes first, the stored read flags stay unchanged,
            // and the rows built so far are still shown.
            preferences.edit().putString("notif", notifications.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        setResult(RESULT_OK);
    }
}
