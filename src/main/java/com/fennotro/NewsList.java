/*
 * Turns each NotificationItem in the "NewsList" extra into one list row by rendering its htmlCode
 * as HTML; with no extra the list stays empty.
 */
package com.fennotro;

import android.os.Bundle;
import android.text.Html;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.login.NotificationItem;

import java.util.ArrayList;

/** Lists the dashboard news handed over in the "NewsList" extra. */
public class NewsList extends AppCompatActivity {
    public ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        setContentView(listView);
        ArrayList<CharSequence> rows = new ArrayList<>();
        // Each element is cast to NotificationItem when it is read, so an element of any other
        // type throws ClassCastException and the screen fails to open.
        ArrayList<?> news = (ArrayList<?>) getIntent().getSerializableExtra("NewsList");
        if (news != null) {
            for (Object item : news) {
                rows.add(Html.fromHtml(((NotificationItem) item).htmlCode));
            }
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }
}
