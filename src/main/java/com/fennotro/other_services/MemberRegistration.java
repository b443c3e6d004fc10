/*
 * Runs the new-member form's pickers. onCreate requests the package list through LoginTask and
 * wires the package and birth-date fields to dialogs, and onResponse fills packageList from the
 * reply. The package dialog builds its adapter from packageList each time it opens, so a tap
 * before the reply arrives shows an empty list and a later reply appears on the next tap. The
 * chosen package and date are applied by listener classes that are given this activity.
 */
package com.fennotro.other_services;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.sr_plus.R;

import app.listeners.MemberRegistrationDateListener;
import app.listeners.MemberRegistrationItemClickListener;
import app.login.ApiUrls;
import app.login.LoginListener;
import app.login.LoginTask;
import app.login.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * New member form: package picker (from the package list) and birth-date picker.
 */
public class MemberRegistration extends AppCompatActivity implements LoginListener {

    public EditText birthDate, selectPackage;
    public TextView packageIdView;
    public ArrayList<PackageItem> packageList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_registration);

        getSupportActionBar().setTitle(R.string.member_registration);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        birthDate = findViewById(R.id.txtBirthDate);
        selectPackage = findViewById(R.id.txtSelectPackage);
        packageIdView = findViewById(R.id.tvPackageID);

        // Issued before the click handlers are set; the reply goes to onResponse because this
        // activity is the listener.
        new LoginTask(this, this, ApiUrls.PACKAGE_LIST, new HashMap<>(), this, true).execute();

        selectPackage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MemberRegistration.this);
                builder.setTitle(R.string.select_package);
                ListView listView = new ListView(MemberRegistration.this);
                listView.setAdapter(new ArrayAdapter<>(MemberRegistration.this, android.R.layout.simple_list_item_1, packageList));
                builder.setView(listView);
                AlertDialog dialog = builder.create();
                dialog.show();
                listView.setOnItemClickListener(new MemberRegistrationItemClickListener(MemberRegistration.this, listView, dialog));
            }
        });

        birthDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                // The picker opens on today's date, and setMaxDate stops it going past the current
                // moment, so no future birth date can be picked.
                DatePickerDialog dialog = new DatePickerDialog(MemberRegistration.this, new MemberRegistrationDateListener(MemberRegistration.this),
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                dialog.show();
            }
        });

        ViewUtils.applyClickEffect(selectPackage, birthDate);
    }

    /** The package list reply: a JSON array of {package_id, package_name}. */
    @Override
    public void onResponse(String response, boolean isError) {
        // An error reply keeps the previous packageList.
        if (isError) {
            return;
        }
        // A fresh list replaces the old one rather than being appended to, so a repeated reply
        // does not duplicate packages. A parse failure keeps the packages read before it.
        packageList = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                packageList.add(new PackageItem(object.getString("package_id"), object.getString("package_name")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /** One selectable package; the list shows its name. */
    public static class PackageItem {
        public String packageId;
        public String packageName;

        public PackageItem(String packageId, String packageName) {
            this.packageId = packageId;
            this.packageName = packageName;
        }

        @Override
        public String toString() {
            return packageName;
        }
    }
}
