/*
 * Shows the user's members in a searchable list and routes a tap toward a transfer. loadCustomers
 * sends the member-list request through LoginTask with this activity as the listener, and
 * onResponse parses the reply into Customer objects for CustomerAdapter. The adapter keeps the
 * full list beside the filtered one it shows. FundTransferSearchListener passes queries to the
 * adapter, whose CustomerFilter narrows the shown list. When a transfer started with request code
 * 555 returns RESULT_OK, the list is loaded again, which also resets any filter.
 */
package com.fennotro.other_services;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.sr_plus.R;

import app.listeners.FundTransferItemClickListener;
import app.listeners.FundTransferSearchListener;
import app.login.ApiUrls;
import app.login.LoginListener;
import app.login.LoginTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the downline members to transfer funds to, with a search box. A tap opens
 * FundTransferRequest for that member; the mode flags (is_credit, is_debit, is_dmt_wallet) come
 * with the opening intent and are passed on.
 */
public class FundTransfer extends AppCompatActivity implements LoginListener {

    public ListView listView;
    public SearchView searchView;
    /**
     * Boxed Booleans read once in onCreate from the intent; each is false when its extra is
     * missing. They record the mode this screen was opened in.
     */
    public Boolean isCredit = false, isDebit = false, isDmtWallet = false;
    public CustomerAdapter customerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_transfer);

        getSupportActionBar().setTitle(R.string.fund_transfer);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        isCredit = intent.getBooleanExtra("is_credit", false);
        isDebit = intent.getBooleanExtra("is_debit", false);
        isDmtWallet = intent.getBooleanExtra("is_dmt_wallet", false);

        listView = findViewById(R.id.lvCustomers);
        searchView = findViewById(R.id.svCustomers);

        customerAdapter = new CustomerAdapter();
        listView.setAdapter(customerAdapter);
        listView.setOnItemClickListener(new FundTransferItemClickListener(this));
        searchView.setOnQueryTextListener(new FundTransferSearchListener(this, customerAdapter));

        // The first load happens after the adapter is attached, so onResponse always finds
        // customerAdapter set.
        loadCustomers();
    }

    public void loadCustomers() {
        // Sends an empty parameter map; the reply arrives in onResponse because this activity is
        // passed as the LoginListener.
        new LoginTask(this, this, ApiUrls.MEMBER_LIST, new HashMap<>(), this, true).execute();
    }

    /** The reply is a JSON array of members: customer_id, first_name, last_name, balance, customer_display_id. */
    @Override
    public void onResponse(String response, boolean isError) {
        // On an error reply the list is left as it was, so a failed reload keeps showing the
        // previous members.
        if (isError) {
            return;
        }
        ArrayList<Customer> customers = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Customer customer = new Customer();
                customer.id = object.getString("customer_id");
                customer.firstName = object.getString("first_name");
                customer.lastName = object.getString("last_name");
                customer.balance = object.getString("balance");
                customer.displayId = object.getString("customer_display_id");
                customers.add(customer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // getString throws when a key is missing, which ends the loop. The members parsed before
        // that are still shown, because this call runs after the catch.
        customerAdapter.setCustomers(customers);
    }

    /** A finished transfer (request code 555) changes balances, so the list is loaded again. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 555 && resultCode == RESULT_OK) {
            loadCustomers();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Fields start as empty strings, so an unset field shows as blank. toString gives the name
     * used both for the first row line and for search matching.
     */
    public static class Customer {
        public String id = "", firstName = "", lastName = "", balance = "", displayId = "";

        @Override
        public String toString() {
            return firstName + " " + lastName;
        }
    }

    public class CustomerAdapter extends BaseAdapter {
        public List<Customer> allCustomers = new ArrayList<>();
        public List<Customer> shownCustomers = new ArrayList<>();
        public CustomerFilter customerFilter;

        public void setCustomers(List<Customer> customers) {
            // Both references point to the same list, which clears any earlier filter result. The
            // filter later swaps shownCustomers for its own list and leaves allCustomers
            // untouched.
            allCustomers = customers;
            shownCustomers = customers;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return shownCustomers.size();
        }

        @Override
        public Customer getItem(int position) {
            return shownCustomers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A recycled row is reused; only a fresh row is inflated from the two-line system
            // layout.
            if (view == null) {
                view = LayoutInflater.from(FundTransfer.this).inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            Customer customer = getItem(position);
            ((TextView) view.findViewById(android.R.id.text1)).setText(customer.toString());
            ((TextView) view.findViewById(android.R.id.text2)).setText(customer.displayId + "   " + customer.balance);
            return view;
        }

        /** Keeps the members whose name or display id contains the query (ignoring case). */
        public class CustomerFilter extends Filter {
            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                // A null query counts as empty and keeps every member. Otherwise the query is
                // trimmed and lower-cased, so " AB " becomes "ab" and matches both a member named
                // "Abc Def" and a display id such as "ab102".
                String query = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.ROOT);
                List<Customer> matches = new ArrayList<>();
                for (Customer customer : allCustomers) {
                    if (query.isEmpty()
                            || customer.toString().toLowerCase(Locale.ROOT).contains(query)
                            || customer.displayId.toLowerCase(Locale.ROOT).contains(query)) {
                        matches.add(customer);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            public void publishResults(CharSequence constraint, FilterResults results) {
                // Applied on the main thread. The shown list becomes the new match list, so
                // getItem positions now index into the filtered members.
                shownCustomers = (List<Customer>) results.values;
                notifyDataSetChanged();
            }
        }
    }
}
