/*
 * Shows the banking hub for the DMT and AePS services. When either service is active in
 * HomeActivity.serviceStatuses, it reveals the wallet panels, wires each tile to its click
 * listener and, on every resume, asks the home endpoint for slider images and wallet balances. The
 * single onResponse callback serves three kinds of request, so the shared requestState field must
 * hold the right tag before a request goes out; that tag decides how the reply is parsed. Customer
 * details fill the header in onComplete, and feature flags decide whether the fund transfer tile
 * is shown. launchAepsPayment hands credentials and theme colours to the payment screen, whose
 * result returns through onActivityResult.
 */
package com.fennotro.wallet.money_transfer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.prisavan.AEPSPayment;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.jama.carouselview.CarouselView;
import com.jama.carouselview.CarouselViewListener;
import com.fennotro.HomeActivity;
import com.fennotro.sr_plus.R;
import com.fennotro.wallet.money_transfer.aeps.AEPSBeneficiaries;

import app.core.AppConfig;
import app.login.ActionCallback;
import app.login.ApiUrls;
import app.login.AppUtils;
import app.login.CustomerLoader;
import app.login.DialogType;
import app.core.common.DialogDismissListener;
import app.core.common.FeatureFlagsListener;
import app.core.common.FeatureFlagsLoader;
import app.login.LoginListener;
import app.login.LoginTask;
import app.core.login.ServiceStatus;
import app.login.ViewUtils;

import app.core.wallet.listeners.AddMoneyClickListener;
import app.core.wallet.listeners.AepsClickListener;
import app.core.wallet.listeners.AepsSettlementClickListener;
import app.core.wallet.listeners.AepsTransactionHistoryClickListener;
import app.core.wallet.listeners.AepsWalletSummaryClickListener;
import app.core.wallet.listeners.DmtChargesClickListener;
import app.core.wallet.listeners.DmtDisputeClickListener;
import app.core.wallet.listeners.DmtFundTransferClickListener;
import app.core.wallet.listeners.DmtMoneyTransferClickListener;
import app.core.wallet.listeners.DmtMyEarningClickListener;
import app.core.wallet.listeners.DmtTransactionHistoryClickListener;
import app.core.wallet.listeners.DmtWalletSummaryClickListener;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The same instance is passed as context and as listener to the loaders and tasks below, so every
 * reply comes back into one of these callback methods.
 */
public class MoneyTransferAEPS extends AppCompatActivity implements FeatureFlagsListener, ActionCallback, LoginListener, DialogDismissListener {

    /**
     * These views are looked up only in the activated branch of onCreate; when neither service is
     * active they are never bound.
     */
    public LinearLayout dmtMoneyTransfer, dmtTransactionHistory, dmtWalletSummary, addMoneyLayout, dmtMyEarning, dmtDispute, dmtCharges, dmtFundTransfer, aeps,
            aepsTransactionHistory, aepsSettlement, aepsWalletSummary, notActivatedLayout, dmtWalletLayout, aepsWalletLayout;
    public ScrollView activatedLayout;
    public TextView dmtWalletBalance, aepsWalletBalance, memberName, displayId;
    public CarouselView carouselView;
    public ImageView photo;
    public CardView dmtLayout, aepsLayout;

    /**
     * activated gates the balance refresh in onResume. loadSlider starts true in onCreate and is
     * cleared only after a fully parsed balance reply, so the carousel is built once per activity
     * even though each resume fetches again. canTransferDmt and canTransferAeps stay false until
     * feature flags arrive.
     */
    public Boolean activated = false, loadSlider = false, canTransferDmt = false, canTransferAeps = false;
    public TextView messageText;

    // Tells which server request the next response belongs to
    public Integer requestState = 0;
    /**
     * The tags are compared with compareTo, which compares the numeric values of the boxed
     * Integers rather than object identity.
     */
    public final Integer stateBalance = 1, stateSettlementCheck = 2, stateRegistration = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_transfer_a_e_p_s);

        getSupportActionBar().setTitle(R.string.banking);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        loadSlider = true;
        notActivatedLayout = findViewById(R.id.not_activated_layout);
        activatedLayout = findViewById(R.id.activated_layout);

        // Either active service enables the hub; the DMT and AePS panels are then shown or hidden
        // independently below.
        if (ServiceStatus.isActive("DMT", HomeActivity.serviceStatuses) || ServiceStatus.isActive("AePS", HomeActivity.serviceStatuses)) {
            activated = true;
            notActivatedLayout.setVisibility(View.GONE);
            activatedLayout.setVisibility(View.VISIBLE);

            dmtWalletBalance = findViewById(R.id.tvDMTWalletBalance);
            carouselView = findViewById(R.id.carouselView);
            dmtMoneyTransfer = findViewById(R.id.dmt_money_transfer);
            dmtTransactionHistory = findViewById(R.id.dmt_transaction_history);
            dmtWalletSummary = findViewById(R.id.dmt_wallet_summary);
            addMoneyLayout = findViewById(R.id.add_money_layout);
            dmtMyEarning = findViewById(R.id.dmt_my_earning);
            dmtDispute = findViewById(R.id.dmt_dispute);
            memberName = findViewById(R.id.tvMemberName);
            photo = findViewById(R.id.ivPhoto);
            dmtCharges = findViewById(R.id.dmt_charges);
            dmtFundTransfer = findViewById(R.id.dmt_fund_transfer);

            aepsWalletBalance = findViewById(R.id.tvAEPSWalletBalance);
            dmtLayout = findViewById(R.id.dmt_layout);
            aepsLayout = findViewById(R.id.aeps_layout);
            aeps = findViewById(R.id.aeps);
            aepsTransactionHistory = findViewById(R.id.aeps_transaction_history);
            aepsSettlement = findViewById(R.id.aeps_settlement);
            aepsWalletSummary = findViewById(R.id.aeps_wallet_summary);
            dmtWalletLayout = findViewById(R.id.dmt_wallet_layout);
            aepsWalletLayout = findViewById(R.id.aeps_wallet_layout);
            displayId = findViewById(R.id.tvDisplayID);

            // The charges tile is always hidden here, although it still receives a click listener
            // further down.
            dmtCharges.setVisibility(View.GONE);

            // Only display ids starting with DT or MD load feature flags; onFeatureFlagsLoaded
            // then sets the fund transfer tile's visibility. For all other ids the tile is hidden
            // at once.
            if (AppUtils.session.customerDisplayId.startsWith("DT") || AppUtils.session.customerDisplayId.startsWith("MD")) {
                new FeatureFlagsLoader(this, this, this).load();
            } else {
                dmtFundTransfer.setVisibility(View.GONE);
            }

            if (ServiceStatus.isActive("DMT", HomeActivity.serviceStatuses)) {
                dmtWalletLayout.setVisibility(View.VISIBLE);
                dmtLayout.setVisibility(View.VISIBLE);
            } else {
                dmtWalletLayout.setVisibility(View.GONE);
                dmtLayout.setVisibility(View.GONE);
            }

            if (ServiceStatus.isActive("AePS", HomeActivity.serviceStatuses)) {
                aepsWalletLayout.setVisibility(View.VISIBLE);
                aepsLayout.setVisibility(View.VISIBLE);
            } else {
                aepsWalletLayout.setVisibility(View.GONE);
                aepsLayout.setVisibility(View.GONE);
            }

            new CustomerLoader(this, this, this, false).fetchCustomers();

            dmtMoneyTransfer.setOnClickListener(new DmtMoneyTransferClickListener(this));
            dmtTransactionHistory.setOnClickListener(new DmtTransactionHistoryClickListener(this));
            dmtWalletSummary.setOnClickListener(new DmtWalletSummaryClickListener(this));
            addMoneyLayout.setOnClickListener(new AddMoneyClickListener(this));
            dmtMyEarning.setOnClickListener(new DmtMyEarningClickListener(this));
            dmtDispute.setOnClickListener(new DmtDisputeClickListener(this));
            dmtCharges.setOnClickListener(new DmtChargesClickListener(this));
            dmtFundTransfer.setOnClickListener(new DmtFundTransferClickListener(this));
            aeps.setOnClickListener(new AepsClickListener(this));
            aepsTransactionHistory.setOnClickListener(new AepsTransactionHistoryClickListener(this));
            aepsSettlement.setOnClickListener(new AepsSettlementClickListener(this));
            aepsWalletSummary.setOnClickListener(new AepsWalletSummaryClickListener(this));

            // Only the DMT tiles get the click effect; the AePS tiles are left without it.
            ViewUtils.applyClickEffect(dmtMoneyTransfer, dmtTransactionHistory, dmtWalletSummary, addMoneyLayout, dmtMyEarning, dmtDispute, dmtCharges, dmtFundTransfer);
        } else {
            activated = false;
            notActivatedLayout.setVisibility(View.VISIBLE);
            activatedLayout.setVisibility(View.GONE);

            messageText = findViewById(R.id.tvMessage);
            // The app name is inserted into the not-activated message through its format
            // placeholder.
            String text = String.format(getResources().getString(R.string.money_transfer_aeps_not_activated), getResources().getString(R.string.app_name));
            messageText.setText(text);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on first display and again each time the user returns from a screen opened by
        // a tile, so the balances stay current. It is skipped when neither service is active.
        if (activated) {
            // Setting the tag before execute routes the home reply into the balance branch of
            // onResponse.
            requestState = stateBalance;
            new LoginTask(this, this, ApiUrls.HOME_URL, new HashMap<String, String>(), this, false).execute();
        }
    }

    @Override
    public void onResponse(String response, boolean error) {
        // Failed requests are ignored, and the views keep whatever they showed before.
        if (!error) {
            if (requestState.compareTo(stateBalance) == 0) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Example: a slider array of three objects yields three names, a carousel of
                    // size 3, and each page downloads SLIDER_IMAGE_URL plus its name. An empty
                    // array leaves the carousel unshown. A missing slider key throws, so nothing
                    // below is updated and loadSlider stays true, and the next resume tries again.
                    if (loadSlider) {
                        JSONArray sliderArray = jsonObject.getJSONArray("slider");
                        ArrayList<String> imageUrls = new ArrayList<String>();

                        for (int i = 0; i < sliderArray.length(); i++) {
                            imageUrls.add(sliderArray.getJSONObject(i).getString("slider_image"));
                        }

                        if (imageUrls.size() > 0) {
                            carouselView.setSize(imageUrls.size());
                            carouselView.setCarouselViewListener(new CarouselViewListener() {
                                @Override
                                public void onBindView(View view, int position) {
                                    ImageView imageView = view.findViewById(R.id.slider_image);
                                    new ImageLoadTask(imageView).execute(new String[]{AppConfig.SLIDER_IMAGE_URL + imageUrls.get(position)});
                                }
                            });
                            carouselView.show();
                        }
                    }
                    String dmtBalanceString = jsonObject.getString("dmt_balance");
                    // Balance text that will not parse falls back to zero. Examples: "1234.5"
                    // shows "₹ 1234.50", "12.345" rounds HALF_UP to "₹ 12.35", and "abc" shows "₹
                    // 0.00". A missing dmt_balance key throws and skips the AePS balance as well.
                    BigDecimal dmtBalanceValue;
                    try {
                        dmtBalanceValue = new BigDecimal(dmtBalanceString);
                    } catch (Exception e) {
                        dmtBalanceValue = BigDecimal.ZERO;
                    }
                    String dmtBalance = "₹ " + dmtBalanceValue.setScale(2, RoundingMode.HALF_UP);
                    dmtWalletBalance.setText(dmtBalance);

                    // aeps_balance is optional; when it is absent the AePS label keeps its earlier
                    // text.
                    if (jsonObject.has("aeps_balance")) {
                        String aepsBalanceString = jsonObject.getString("aeps_balance");
                        BigDecimal aepsBalanceValue;
                        try {
                            aepsBalanceValue = new BigDecimal(aepsBalanceString);
                        } catch (Exception e) {
                            aepsBalanceValue = BigDecimal.ZERO;
                        }
                        String aepsBalance = "₹ " + aepsBalanceValue.setScale(2, RoundingMode.HALF_UP);
                        aepsWalletBalance.setText(aepsBalance);
                    }
                    // This line is reached only when the whole reply parsed, so a failed parse
                    // keeps the slider pending.
                    loadSlider = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestState.compareTo(stateSettlementCheck) == 0) {
                try {
                    // The settlement reply is compared as raw text, not JSON. Exactly "1" opens
                    // the beneficiaries screen; any other text shows a dialog offering
                    // registration.
                    if (response.equals("1")) {
                        Intent intent = new Intent(MoneyTransferAEPS.this, AEPSBeneficiaries.class);
                        startActivity(intent);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        View dialogView = LayoutInflater.from(this).inflate(R.layout.aeps_settlement_status, null);
                        Button btnRegister = dialogView.findViewById(R.id.btnRegister);
                        builder.setView(dialogView);
                        AlertDialog dialog = builder.create();
                        dialog.show();

                        btnRegister.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();

                                // The tag is changed before sending so the registration reply
                                // reaches the third branch. The mobile number and full name are
                                // passed through AppUtils.encrypt before they are sent.
                                requestState = stateRegistration;
                                HashMap<String, String> params = new HashMap<>();
                                params.put("mobile_number", AppUtils.encrypt(AppUtils.session.mobile));
                                params.put("name", AppUtils.encrypt(AppUtils.session.firstName + " " + AppUtils.session.lastName));

                                new LoginTask(MoneyTransferAEPS.this, MoneyTransferAEPS.this, ApiUrls.AEPS_SETTLEMENT_REGISTER, params, MoneyTransferAEPS.this, true).execute();
                            }
                        });
                        ViewUtils.applyClickEffect(btnRegister);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestState.compareTo(stateRegistration) == 0) {
                try {
                    // The registration reply must contain both status and message. The message is
                    // always shown as a toast, and only status "1" goes on to the beneficiaries
                    // screen.
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    String message = jsonObject.getString("message");
                    AppUtils.showToast(this, DialogType.INFO, message);

                    if (status.equals("1")) {
                        Intent intent = new Intent(MoneyTransferAEPS.this, AEPSBeneficiaries.class);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves exactly like the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onComplete(Boolean success) {
        if (success) {
            memberName.setText(AppUtils.session.firstName + " " + AppUtils.session.lastName);
            displayId.setText(AppUtils.session.customerDisplayId);
            // An empty or whitespace-only photo file name skips the download and leaves the
            // default image.
            if (!AppUtils.session.photoFile.trim().equals("")) {
                new ProfilePhotoLoadTask().execute(new String[]{AppConfig.PROFILE_IMAGE_URL + AppUtils.session.photoFile});
            }
        }
    }

    /**
     * A raw AsyncTask that downloads one image URL off the main thread and sets it on the given
     * view. If anything fails, the bitmap stays null and the view is cleared.
     */
    public class ImageLoadTask extends AsyncTask {
        public ImageView imageView;

        public ImageLoadTask(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public Object doInBackground(Object[] objects) {
            // The cast works because execute receives a String[] as its whole varargs array, so
            // the array passed in is that String[] itself.
            String url = ((String[]) objects)[0];
            Bitmap bitmap = null;
            try {
                InputStream in = FirebasePerfUrlConnection.openStream(new URL(url));
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return bitmap;
        }

        @Override
        public void onPostExecute(Object o) {
            Bitmap bitmap = (Bitmap) o;
            super.onPostExecute(bitmap);
            imageView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onFeatureFlagsLoaded(Boolean isFundTransferEnabled, Boolean isBankToPrepaidWalletEnabled, Boolean isPrepaidWalletToBankEnabled, Boolean isBbpsEnabled, Boolean isAllowDmt, Boolean isAllowAeps) {
        // The tile is shown when either flag allows a transfer. For example, DMT false and AePS
        // true still shows it. The other flags are not used on this screen.
        canTransferDmt = isAllowDmt;
        canTransferAeps = isAllowAeps;

        dmtFundTransfer.setVisibility(isAllowDmt || isAllowAeps ? View.VISIBLE : View.GONE);
    }

    /**
     * Same download as ImageLoadTask, but the result always goes to the profile photo view.
     */
    public class ProfilePhotoLoadTask extends AsyncTask {
        @Override
        public Object doInBackground(Object[] objects) {
            String url = ((String[]) objects)[0];
            Bitmap bitmap = null;
            try {
                InputStream in = FirebasePerfUrlConnection.openStream(new URL(url));
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return bitmap;
        }

        @Override
        public void onPostExecute(Object o) {
            Bitmap bitmap = (Bitmap) o;
            super.onPostExecute(bitmap);
            photo.setImageBitmap(bitmap);
        }
    }

    /**
     * The extra keys are the ones the payment screen reads. The theme colour comes from the
     * theme_color string resource and the text colours are fixed white. Request code 111 is
     * matched in onActivityResult.
     */
    public void launchAepsPayment(String merchantid, String retailerid, String authid, String mpin) {
        Intent intent = new Intent(MoneyTransferAEPS.this, AEPSPayment.class);
        intent.putExtra("picture", R.drawable.logo);
        intent.putExtra("cmp_name", getResources().getString(R.string.app_name));
        intent.putExtra("Merchantid", merchantid);
        intent.putExtra("Retailerid", retailerid);
        intent.putExtra("Authcode", authid);
        intent.putExtra("Mpin", mpin);
        intent.putExtra("toolColor", getResources().getString(R.string.theme_color));
        intent.putExtra("toolArrawIcon", R.drawable.ic_baseline_arrow_back_24);
        intent.putExtra("tabXtxtColorOne", "#FFFFFF");
        intent.putExtra("tabXtxtColorTwo", "#FFFFFF");
        intent.putExtra("tabSelector", "#FFFFFF");
        intent.putExtra("statusColor", getResources().getString(R.string.theme_color));
        intent.putExtra("btnColor", getResources().getString(R.string.theme_color));
        intent.putExtra("cmp_name_txtColor", "#FFFFFF");
        startActivityForResult(intent, 111);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 111:
                // data can be null when the payment screen closes without setting a result. A
                // missing or empty response shows the no-transaction message instead, and request
                // codes other than 111 are ignored.
                String response = data != null ? data.getStringExtra("ezypay_response_inner") : null;
                if (response != null && !response.equals("")) {
                    AppUtils.showToast(this, DialogType.INFO, response);
                } else {
                    AppUtils.showToast(this, DialogType.INFO, getResources().getString(R.string.no_transaction_done_yet));
                }
                break;
        }
    }
}
