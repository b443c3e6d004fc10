/*
 * Shows the referral message and, on Share, builds a short Firebase Dynamic Link whose target
 * carries the user's display id as referral_code. A progress dialog stays up while the link is
 * built. ReferralLinkListener receives the finished task together with that dialog.
 */
package com.fennotro.profile;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.sr_plus.R;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

import app.core.AppConfig;
import app.login.AppUtils;
import app.login.ViewUtils;
import profile.listeners.ReferralLinkListener;

/**
 * Refer & Earn: shares the referral image and message with a link carrying the user's referral
 * code. The image name and message come with the opening intent ("referral_image",
 * "referral_message"); without a message the default text is used.
 */
public class ReferAndEarn extends AppCompatActivity {

    /**
     * getStringExtra can return null even when hasExtra is true; the null check in onCreate covers
     * this for the message.
     */
    public String referralImage = "";
    public String referralMessage = "";
    public Dialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer_and_earn);

        getSupportActionBar().setTitle(R.string.refer_and_earn);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (getIntent().hasExtra("referral_image")) {
            referralImage = getIntent().getStringExtra("referral_image");
        }
        if (getIntent().hasExtra("referral_message")) {
            referralMessage = getIntent().getStringExtra("referral_message");
        }
        // Covers a null extra value as well as blank text such as "   ", which trims to an empty
        // string.
        if (referralMessage == null || referralMessage.trim().equals("")) {
            referralMessage = getResources().getString(R.string.referral_message);
        }

        TextView messageView = findViewById(R.id.tvReferralMessage);
        messageView.setText(referralMessage);

        Button shareButton = findViewById(R.id.btnShare);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareReferral();
            }
        });
        ViewUtils.applyClickEffect(shareButton);
    }

    /** Builds the referral link; ReferralLinkListener then loads the image and opens the share sheet. */
    public void shareReferral() {
        // Created once and reused on later taps. The user cannot cancel it, so it stays up until
        // code dismisses it.
        if (progressDialog == null) {
            progressDialog = new Dialog(this);
            progressDialog.setContentView(R.layout.progress_dialog);
            progressDialog.setCancelable(false);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        progressDialog.show();

        // The display id is added as a query parameter on the base URL, and the short-link prefix
        // is that same URL followed by "refer".
        Uri link = Uri.parse(AppConfig.BASE_URL).buildUpon()
                .appendQueryParameter("referral_code", AppUtils.session.customerDisplayId)
                .build();
        // The completion listener is registered with this activity, so the Tasks API drops it when
        // the activity stops.
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(link)
                .setDomainUriPrefix(AppConfig.BASE_URL + "refer")
                .buildShortDynamicLink()
                .addOnCompleteListener(this, new ReferralLinkListener(this, progressDialog));
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
