package com.fennotro.other_services;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fennotro.sr_plus.R;

import app.core.login.MemberDetails;

/**
 * The user's members: FundTransfer's list, search and member-list request, where a tap opens
 * EditMember for that member (the "Details" extra) instead of a transfer.
 */
public class MemberList extends FundTransfer {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.members);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(MemberList.this, EditMember.class)
                        .putExtra("Details", new MemberDetails(customerAdapter.getItem(position).id)));
            }
        });
    }
}
