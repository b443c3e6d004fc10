/*
 * Drives the home screen: it requests the wallet balance and the dashboard data, then turns the
 * dashboard reply into the member name, news ticker, promo image, service grids and slider
 * carousel. Each request whose listener is this fragment runs through LoginTask, and onResponse
 * tells the replies apart only by the shared requestType field, so every caller sets that field
 * just before starting its task. On each resume the balance request runs first; while pendingLoad
 * is set by onCreateView, the balance branch chains the dashboard request, whose branch clears
 * pendingLoad and starts CustomerLoader, and onComplete then downloads the profile photo. Service
 * availability is kept in the static HomeActivity.serviceStatuses list, which the dashboard branch
 * rebuilds and which buildServiceGrids and the money transfer button read. Image downloads run on
 * inner AsyncTask classes that decode a bitmap off the main thread and apply it in onPostExecute.
 */
package com.fennotro.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.facebook.shimmer.ShimmerFrameLayout;
import io.github.florent37.shapeofview.shapes.CircleView;
import io.github.florent37.shapeofview.shapes.RoundRectView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.jama.carouselview.CarouselView;
import com.fennotro.HomeActivity;
import com.fennotro.NewsList;
import com.fennotro.recharge.DTHActivity;
import com.fennotro.recharge.Electricity;
import com.fennotro.recharge.Gas;
import com.fennotro.recharge.Insurance;
import com.fennotro.recharge.Landline;
import com.fennotro.recharge.MobileActivity;
import com.fennotro.sr_plus.R;
import com.fennotro.wallet.AddMoney;
import com.fennotro.wallet.FundRequest;
import com.fennotro.wallet.TransactionHistory;
import com.fennotro.wallet.WalletSummary;
import com.fennotro.wallet.money_transfer.MoneyTransferAEPS;
import com.fennotro.wallet.money_transfer.MoneyTransferInstructions;
import com.fennotro.wallet.money_transfer.MoneyTransferRequest;

import app.core.AppConfig;
import app.login.ApiUrls;
import app.login.CallbackTarget;
import app.login.CustomerInfo;
import app.login.ActionCallback;
import app.login.AppUtils;
import app.login.CustomerLoader;
import app.login.DialogType;
import app.core.login.GridItem;
import app.login.LoginListener;
import app.login.LoginStatusHandler;
import app.login.LoginTask;
import app.login.NotificationItem;
import app.login.RequestType;
import app.login.ServiceCodes;
import app.core.login.ServiceStatus;
import app.login.ViewUtils;
import app.core.ui.AlertCloseListener;
import app.core.ui.CarouselListener;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passed as the listener to LoginTask, CustomerLoader and LoginStatusHandler, and as the target of
 * CarouselListener, so replies and callbacks from those helpers come back into the methods below.
 */
public class HomeFragment extends Fragment implements LoginListener, ActionCallback, CallbackTarget {

    /**
     * Filled by PhotoLoader once the customer load reports success and the session has a non-blank
     * photo file.
     */
    public ImageView photo;
    /**
     * Set to "first last" from the customer_details object of the dashboard reply.
     */
    public TextView memberName;
    /**
     * Wallet action rows. Transaction history and wallet summary each open their screen directly;
     * add money first shows a dialog with two choices.
     */
    public LinearLayout addMoneyLayout, transactionHistoryLayout, walletSummaryLayout;

    // Which request the next server response belongs to
    public Integer requestType = 0;
    /**
     * Values that requestType can hold. Each one selects a branch in onResponse.
     */
    public final Integer detailsCode = 1;
    /**
     * Set by onResume; its reply fills walletBalance and, on the first load after view creation,
     * starts the dashboard request.
     */
    public final Integer balanceCode = 2;
    /**
     * panCode and insuranceCode are set by the Others grid clicks. Both replies carry a URL that
     * is opened with ACTION_VIEW.
     */
    public final Integer panCode = 3;
    public final Integer insuranceCode = 4;

    // Services list
    public GridLayout rechargeGrid, billPaymentGrid, bookingGrid, othersGrid;
    /**
     * Shown only when the dashboard services list has "Money Transfer" or "AEPS" active; otherwise
     * GONE.
     */
    public LinearLayout moneyTransferLayout;
    /**
     * Configured only when the dashboard reply holds at least one slider; with none it keeps its
     * earlier setup.
     */
    public CarouselView carousel; // Sliders
    public TextView walletBalance;
    /**
     * True from onCreateView until the dashboard reply is handled. The balance branch reads it to
     * decide whether to chain the dashboard request, so a resume without a new view refreshes only
     * the balance.
     */
    public Boolean pendingLoad = false;
    /**
     * Shows the joined ticker notifications as HTML; a click opens NewsList with the notifications
     * list.
     */
    public TextView newsText;
    // Grid View Shimmer Animation
    public ShimmerFrameLayout rechargeShimmer, billPaymentShimmer, bookingShimmer, othersShimmer;
    /**
     * Both cards are made visible in onCreateView regardless of service statuses.
     */
    public CardView bookingCard, othersCard;
    /**
     * Replaced by a new list on each dashboard reply, shared with AppUtils.notificationList and
     * passed to NewsList. It stays empty until the first reply arrives.
     */
    public ArrayList<NotificationItem> notifications = new ArrayList<>();

    /**
     * Receives every reply from a LoginTask that was given this fragment as listener. The branch
     * is chosen by requestType as it stands when the reply arrives, not when the request was sent.
     */
    @Override
    public void onResponse(String response, boolean isError) {
        // Error responses are ignored, so the views keep their current state, including shimmers
        // if loading. So are replies that arrive after the user has left the home screen.
        if (!isError && isAdded()) {

            // Grids are shown and shimmers hidden before parsing starts, so a JSONException below
            // still ends the loading state instead of leaving the shimmer running.
            if (requestType.compareTo(detailsCode) == 0) {
                rechargeGrid.setVisibility(View.VISIBLE);
                billPaymentGrid.setVisibility(View.VISIBLE);
                bookingGrid.setVisibility(View.VISIBLE);
                othersGrid.setVisibility(View.VISIBLE);
                rechargeShimmer.setVisibility(View.GONE);
                billPaymentShimmer.setVisibility(View.GONE);
                bookingShimmer.setVisibility(View.GONE);
                othersShimmer.setVisibility(View.GONE);
                try {

                    // Rebuilt from scratch so statuses from a previous dashboard load do not pile
                    // up. Entries are added in this order: DMT and AePS from customer details,
                    // then each service, then Refer & Earn.
                    HomeActivity.serviceStatuses = new ArrayList<>();

                    JSONObject jObj = new JSONObject(response);

                    // Customer Details
                    JSONObject customerDetails = jObj.getJSONObject("customer_details");
                    // A fresh CustomerInfo replaces the session object, so any field this block
                    // does not set is not carried over from the previous session object.
                    CustomerInfo customer = new CustomerInfo();

                    customer.firstName = customerDetails.getString("first_name");
                    customer.lastName = customerDetails.getString("last_name");
                    customer.customerDisplayId = customerDetails.getString("customer_display_id");
                    customer.mobile = customerDetails.getString("mobile");
                    customer.customerType = customerDetails.getString("customer_type");
                    AppUtils.session = customer;

                    // Tags crash reports with the member's display id as user id and the full name
                    // under the "user_name" key.
                    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                    crashlytics.setUserId(AppUtils.session.customerDisplayId);
                    crashlytics.setCustomKey("user_name", AppUtils.session.firstName + " " + AppUtils.session.lastName);
                    memberName.setText(AppUtils.session.firstName + " " + AppUtils.session.lastName);

                    // Both keys are optional. Only the string "1" counts as active; "0" or any
                    // other value gives an inactive entry, and a missing key adds no entry at all.
                    if (customerDetails.has("money_transfer_status")) {
                        Boolean status = customerDetails.getString("money_transfer_status").equals("1");
                        ServiceStatus item = new ServiceStatus("DMT", status);
                        HomeActivity.serviceStatuses.add(item);
                    }
                    if (customerDetails.has("aeps_status")) {
                        Boolean status = customerDetails.getString("aeps_status").equals("1");
                        ServiceStatus item = new ServiceStatus("AePS", status);
                        HomeActivity.serviceStatuses.add(item);
                    }

                    // News and Promo Ad
                    JSONArray notificationArray = jObj.getJSONArray("notifications");
                    String imageUrl = "";
                    notifications = new ArrayList<>();
                    for (int i = 0; i < notificationArray.length(); i++) {
                        JSONObject entry = notificationArray.getJSONObject(i);
                        String alertType = entry.getString("alert_type");
                        if (alertType.equals("1")) {
                            NotificationItem item = new NotificationItem();
                            item.htmlCode = entry.getString("html_code");
                            notifications.add(item);
                        } else {
                            imageUrl = entry.getString("html_code");
                        }
                    }
                    AppUtils.notificationList = notifications;
                    // Joins the ticker items with five tabs between them and none before the
                    // first. For example, items "A" and "B" give "A", then five tabs, then "B"; an
                    // empty list gives an empty string.
                    String notificationText = "";
                    for (int i = 0; i < AppUtils.notificationList.size(); i++) {
                        if (!notificationText.equals("")) notificationText += "\t\t\t\t\t";
                        notificationText += AppUtils.notificationList.get(i).htmlCode;
                    }
                    // The two-argument fromHtml with FROM_HTML_MODE_COMPACT exists only from API
                    // 24 (N); older releases use the single-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        newsText.setText(Html.fromHtml(notificationText, Html.FROM_HTML_MODE_COMPACT));
                    } else {
                        newsText.setText(Html.fromHtml(notificationText));
                    }
                    // The promo dialog is offered only while HomeActivity.isActivityCreated is
                    // true. AlertImageLoader sets it false after showing the dialog, so later
                    // dashboard reloads skip the promo unless the flag is set true again.
                    if (HomeActivity.isActivityCreated) {
                        SharedPreferences imagePreferences = requireContext().getSharedPreferences("image_pref", Context.MODE_PRIVATE);
                        // With no stored "show_image" preference the image is shown by default;
                        // once stored, it is shown only when true. Both paths require a non-empty
                        // path and prefix it with IMAGE_BASE_URL.
                        if (imagePreferences.contains("show_image")) {
                            Boolean showImage = imagePreferences.getBoolean("show_image", false);
                            if (showImage) {
                                if (!imageUrl.equals("")) {
                                    imageUrl = AppConfig.IMAGE_BASE_URL + imageUrl;
                                    new AlertImageLoader().execute(new String[]{imageUrl});
                                }
                            }
                        } else {
                            if (!imageUrl.equals("")) {
                                imageUrl = AppConfig.IMAGE_BASE_URL + imageUrl;
                                new AlertImageLoader().execute(new String[]{imageUrl});
                            }
                        }
                    }

                    // Services
                    JSONArray servicesArray = jObj.getJSONArray("services");
                    for (int i = 0; i < servicesArray.length(); i++) {
                        JSONObject entry = servicesArray.getJSONObject(i);

                        String service = entry.getString("service");
                        Boolean status = entry.getString("status").equals("1");
                        ServiceStatus item = new ServiceStatus(service, status);
                        HomeActivity.serviceStatuses.add(item);
                    }
                    // The button's visibility uses the "Money Transfer" and "AEPS" entries from
                    // the services array, while its click handler checks the "DMT" and "AePS"
                    // entries taken from customer details.
                    if (ServiceStatus.isActive("Money Transfer", HomeActivity.serviceStatuses) || ServiceStatus.isActive("AEPS", HomeActivity.serviceStatuses)) {
                        moneyTransferLayout.setVisibility(View.VISIBLE);
                    } else {
                        moneyTransferLayout.setVisibility(View.GONE);
                    }
                    // The grids read serviceStatuses, so every service entry has to be added
                    // before this call. Refer & Earn is added later because no grid reads it.
                    buildServiceGrids();

                    // Refer & Earn
                    JSONObject referEarn = jObj.getJSONObject("refer_earn");
                    Boolean status = referEarn.getString("status").equals("1");
                    ServiceStatus item = new ServiceStatus("Refer & Earn", status);
                    HomeActivity.serviceStatuses.add(item);
                    HomeActivity.referEarn = referEarn;
                    // Asks the activity to rebuild its options menu, so menu code runs again after
                    // HomeActivity.referEarn and the Refer & Earn status have been updated.
                    requireActivity().invalidateOptionsMenu();

                    // Sliders
                    JSONArray slidersArray = jObj.getJSONArray("sliders");
                    int count;
                    ArrayList<String> sliderImages = new ArrayList<>();
                    for (int i = 0; i < slidersArray.length(); i++) {
                        JSONObject entry = slidersArray.getJSONObject(i);
                        sliderImages.add(entry.getString("slider_image"));
                    }
                    count = sliderImages.size();
                    if (count > 0) {

                        // The size is set and the listener attached before show() so the carousel
                        // knows how many pages to build and how to fill them.
                        carousel.setSize(count);
                        carousel.setCarouselViewListener(new CarouselListener(this, sliderImages));
                        carousel.show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs after the catch, so customers are fetched even when parsing failed. This
                // fragment is the callback; onComplete below uses the session's photo file.
                CustomerLoader customerLoader = new CustomerLoader(requireContext(), requireActivity(), this, false);
                customerLoader.fetchCustomers();
                // Cleared here so later resumes only refresh the balance and do not reload the
                // dashboard.
                pendingLoad = false;

            } else if (requestType.compareTo(balanceCode) == 0) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    // A missing "balance" key throws JSONException and leaves the text as it was;
                    // the chained dashboard request below still runs because it sits outside this
                    // try.
                    String balanceStr = jObj.getString("balance");
                    BigDecimal balance;
                    // A value BigDecimal cannot parse falls back to zero instead of failing. For
                    // example "abc" is shown as 0.00.
                    try {
                        balance = new BigDecimal(balanceStr);
                    } catch (Exception e) {
                        balance = BigDecimal.ZERO;
                    }
                    // Fixes two decimal places with half-up rounding: "12.345" becomes 12.35,
                    // "12.344" becomes 12.34, and "7" becomes 7.00.
                    balance = balance.setScale(2, RoundingMode.HALF_UP);
                    walletBalance.setText(balance.toPlainString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // True only for the first balance reply after a new view, so the dashboard loads
                // once per view and not on every resume.
                if (pendingLoad) {
                    final HashMap<String, String> params = new HashMap<>();

                    // requestType must be switched before the request starts, because
                    // onResponse picks its branch by this one shared field and not by the
                    // request that produced the response.
                    requestType = detailsCode;
                    // Grids hide and shimmers show until the dashboard reply arrives; the details
                    // branch reverses this.
                    rechargeGrid.setVisibility(View.GONE);
                    billPaymentGrid.setVisibility(View.GONE);
                    bookingGrid.setVisibility(View.GONE);
                    othersGrid.setVisibility(View.GONE);
                    rechargeShimmer.setVisibility(View.VISIBLE);
                    billPaymentShimmer.setVisibility(View.VISIBLE);
                    bookingShimmer.setVisibility(View.VISIBLE);
                    othersShimmer.setVisibility(View.VISIBLE);
                    (new LoginTask(requireContext(), requireActivity(), ApiUrls.DASHBOARD_URL, params, this, false)).execute(new String[0]);
                }
            } else if (requestType.compareTo(panCode) == 0) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    // The reply's "pan" value is opened with ACTION_VIEW. Any failure, including a
                    // malformed reply or no activity able to handle the URI, is caught and only
                    // printed.
                    Uri url = Uri.parse(jObj.getString("pan"));

                    Intent urlIntent = new Intent(Intent.ACTION_VIEW, url);
                    startActivity(urlIntent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestType.compareTo(insuranceCode) == 0) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    // Same flow as the PAN branch. Both requests go to ONBOARDING_URL with empty
                    // params and differ only in requestType and in which key is read from the
                    // reply.
                    Uri url = Uri.parse(jObj.getString("insurance"));

                    Intent urlIntent = new Intent(Intent.ACTION_VIEW, url);
                    startActivity(urlIntent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Rebuilds the four service grids. Recharge and bill payment items depend on
     * HomeActivity.serviceStatuses, while booking and others items are fixed. Each item list is
     * padded with blank cells to a multiple of four, and each item's label doubles as the key its
     * click handler matches on. One try covers the whole method, so an exception stops every grid
     * after the one that failed. It must run while the fragment is attached, because
     * requireContext is called for each cell.
     */
    public final void buildServiceGrids() {
        try {
            final ArrayList<GridItem> rechargeItems = new ArrayList<GridItem>();
            if (ServiceStatus.isActive("Prepaid-Mobile", HomeActivity.serviceStatuses)) {
                rechargeItems.add(new GridItem(R.drawable.ic_baseline_phone_iphone_24, getResources().getString(R.string.prepaid)));
            }
            if (ServiceStatus.isActive("Postpaid-Mobile", HomeActivity.serviceStatuses)) {
                rechargeItems.add(new GridItem(R.drawable.ic_postpaid, getResources().getString(R.string.postpaid)));
            }
            if (ServiceStatus.isActive("DTH", HomeActivity.serviceStatuses)) {
                rechargeItems.add(new GridItem(R.drawable.ic_dth, getResources().getString(R.string.dth)));
            }
            if (ServiceStatus.isActive("Landline", HomeActivity.serviceStatuses)) {
                rechargeItems.add(new GridItem(R.drawable.ic_landline, getResources().getString(R.string.landline)));
            }

            // Pads with blank items to a multiple of four. For example 3 items get 1 blank (4
            // cells) and 5 items get 3 blanks (8 cells); 0 items gives 0 % 4 == 0, so no blanks
            // are added and the grid stays empty.
            if (rechargeItems.size() % 4 != 0) {
                int blankCount = 4 - rechargeItems.size() % 4;
                for (int i = 0; i < blankCount; i++) {
                    rechargeItems.add(new GridItem(0, ""));
                }
            }

            // Clears cells from an earlier build so a dashboard reload does not append duplicates.
            rechargeGrid.removeAllViews();
            for (int i = 0; i < rechargeItems.size(); i++) {
                // Inflated with no parent, so the cell's layout params come from the
                // GridLayout.LayoutParams passed to addView below.
                View view = LayoutInflater.from(requireContext()).inflate(R.layout.gridlayout_item, null);
                ImageView imageView = view.findViewById(R.id.imageView);
                TextView textView = view.findViewById(R.id.textView);
                CircleView circleView = view.findViewById(R.id.circle_view);

                GridItem gridItem = rechargeItems.get(i);
                imageView.setImageResource(gridItem.iconRes);
                textView.setText(gridItem.label);

                // Blank cells use INVISIBLE rather than GONE so they still take up their grid
                // slot. setImageResource(0) leaves the image empty.
                if (gridItem.iconRes == 0) {
                    circleView.setVisibility(View.INVISIBLE);
                }
                // Dispatch compares the cell label with string resources. Prepaid and postpaid
                // both open MobileActivity and are told apart by the "ServiceType" extra. A blank
                // cell's empty label matches no branch, so tapping it does nothing.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        if (gridItem.label.equals(getResources().getString(R.string.prepaid))) {
                            intent = new Intent(requireContext(), MobileActivity.class);
                            intent.putExtra("ServiceType", "Prepaid-Mobile");
                            startActivity(intent);
                        } else if (gridItem.label.equals(getResources().getString(R.string.postpaid))) {
                            intent = new Intent(requireContext(), MobileActivity.class);
                            intent.putExtra("ServiceType", "Postpaid-Mobile");
                            startActivity(intent);
                        } else if (gridItem.label.equals(getResources().getString(R.string.dth))) {
                            intent = new Intent(requireContext(), DTHActivity.class);
                            startActivity(intent);
                        } else if (gridItem.label.equals(getResources().getString(R.string.landline))) {
                            intent = new Intent(requireContext(), Landline.class);
                            startActivity(intent);
                        }
                    }
                });
                ViewUtils.applyClickEffect(view);

                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                // A column spec with UNDEFINED start and weight 1 lets GridLayout place the cells
                // in order and share spare width evenly among the columns.
                params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
                rechargeGrid.addView(view, params);
            }

            // Each child is resized to fill an equal share of the grid, minus a 5px margin on each
            // side. For example, a width of 1000 with 4 columns gives cells of 250 and views 240
            // wide. The listener removes itself once the cells are sized, since setting their
            // layout params requests another layout pass.
            rechargeGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Runs after layout, when the grid's measured width and height are known;
                    // earlier they would still be zero.
                    int gridLayoutWidth = rechargeGrid.getWidth();
                    int gridLayoutHeight = rechargeGrid.getHeight();
                    int numColumns = rechargeGrid.getColumnCount();
                    int numRows = rechargeGrid.getRowCount();
                    int cellWidth = gridLayoutWidth / numColumns;
                    // A grid with no rows gets a cell height of 0 instead of dividing by zero.
                    int cellHeight = numRows == 0 ? 0 : gridLayoutHeight / numRows;

                    for (int row = 0; row < numRows; row++) {
                        for (int col = 0; col < numColumns; col++) {
                            int margin = 5;
                            // Children are found by row-major index: with 4 columns, row 1 col 2
                            // is child 6. This reaches every child only when each row is full,
                            // which the padding to a multiple of four gives when the grid has four
                            // columns.
                            GridLayout.LayoutParams params = (GridLayout.LayoutParams) rechargeGrid.getChildAt(row * numColumns + col).getLayoutParams();
                            params.width = cellWidth - 2 * margin;
                            params.height = cellHeight - 2 * margin;
                            params.setMargins(margin, margin, margin, margin);
                            rechargeGrid.getChildAt(row * numColumns + col).setLayoutParams(params);
                        }
                    }
                    rechargeGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });

            // Bill payment items depend on the "Electricity", "GAS", "Insurance" and "BroadBand"
            // statuses; broadband only shows a coming-soon toast when tapped.
            final ArrayList<GridItem> billPaymentItems = new ArrayList<GridItem>();
            if (ServiceStatus.isActive("Electricity", HomeActivity.serviceStatuses)) {
                billPaymentItems.add(new GridItem(R.drawable.ic_electricity, getResources().getString(R.string.electricity)));
            }
            if (ServiceStatus.isActive("GAS", HomeActivity.serviceStatuses)) {
                billPaymentItems.add(new GridItem(R.drawable.gas, getResources().getString(R.string.gas)));
            }
            if (ServiceStatus.isActive("Insurance", HomeActivity.serviceStatuses)) {
                billPaymentItems.add(new GridItem(R.drawable.insurance, getResources().getString(R.string.insurance)));
            }
            if (ServiceStatus.isActive("BroadBand", HomeActivity.serviceStatuses)) {
                billPaymentItems.add(new GridItem(R.drawable.brodband, getResources().getString(R.string.broadband)));
            }
            if (billPaymentItems.size() % 4 != 0) {
                int blankCount = 4 - billPaymentItems.size() % 4;
                for (int i = 0; i < blankCount; i++) {
                    billPaymentItems.add(new GridItem(0, ""));
                }
            }

            // Cleared before rebuilding for the same reason as the recharge grid.
            billPaymentGrid.removeAllViews();
            for (int i = 0; i < billPaymentItems.size(); i++) {
                View view = LayoutInflater.from(requireContext()).inflate(R.layout.gridlayout_item, null);
                ImageView imageView = view.findViewById(R.id.imageView);
                TextView textView = view.findViewById(R.id.textView);
                CircleView circleView = view.findViewById(R.id.circle_view);

                GridItem gridItem = billPaymentItems.get(i);
                imageView.setImageResource(gridItem.iconRes);
                textView.setText(gridItem.label);

                if (gridItem.iconRes == 0) {
                    circleView.setVisibility(View.INVISIBLE);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        // Electricity, gas and insurance each open their own activity; broadband
                        // has no screen and shows an info toast instead.
                        if (gridItem.label.equals(getResources().getString(R.string.electricity))) {
                            intent = new Intent(requireContext(), Electricity.class);
                            startActivity(intent);
                        } else if (gridItem.label.equals(getResources().getString(R.string.gas))) {
                            intent = new Intent(requireContext(), Gas.class);
                            startActivity(intent);
                        } else if (gridItem.label.equals(getResources().getString(R.string.insurance))) {
                            intent = new Intent(requireContext(), Insurance.class);
                            startActivity(intent);
                        } else if (gridItem.label.equals(getResources().getString(R.string.broadband))) {
                            AppUtils.showToast(requireContext(), DialogType.INFO, getResources().getString(R.string.coming_soon));
                        }
                    }
                });
                ViewUtils.applyClickEffect(view);

                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
                billPaymentGrid.addView(view, params);
            }

            // Same sizing pass as the recharge grid: width and height divided by the column and
            // row counts, minus a 5px margin on every side.
            billPaymentGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int gridLayoutWidth = billPaymentGrid.getWidth();
                    int gridLayoutHeight = billPaymentGrid.getHeight();
                    int numColumns = billPaymentGrid.getColumnCount();
                    int numRows = billPaymentGrid.getRowCount();
                    int cellWidth = gridLayoutWidth / numColumns;
                    int cellHeight = numRows == 0 ? 0 : gridLayoutHeight / numRows;

                    for (int row = 0; row < numRows; row++) {
                        for (int col = 0; col < numColumns; col++) {
                            int margin = 5;
                            GridLayout.LayoutParams params = (GridLayout.LayoutParams) billPaymentGrid.getChildAt(row * numColumns + col).getLayoutParams();
                            params.width = cellWidth - 2 * margin;
                            params.height = cellHeight - 2 * margin;
                            params.setMargins(margin, margin, margin, margin);
                            billPaymentGrid.getChildAt(row * numColumns + col).setLayoutParams(params);
                        }
                    }
                    billPaymentGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });

            // Always four booking items, so the padding step adds none. Every one of them shows a
            // coming-soon toast.
            final ArrayList<GridItem> bookingItems = new ArrayList<GridItem>();
            bookingItems.add(new GridItem(R.drawable.ic_baseline_hotel_24, getResources().getString(R.string.hotel)));
            bookingItems.add(new GridItem(R.drawable.ic_baseline_flight_24, getResources().getString(R.string.flight)));
            bookingItems.add(new GridItem(R.drawable.ic_baseline_directions_bus_24, getResources().getString(R.string.bus)));
            bookingItems.add(new GridItem(R.drawable.ic_baseline_train_24, getResources().getString(R.string.railway)));

            if (bookingItems.size() % 4 != 0) {
                int blankCount = 4 - bookingItems.size() % 4;
                for (int i = 0; i < blankCount; i++) {
                    bookingItems.add(new GridItem(0, ""));
                }
            }

            bookingGrid.removeAllViews();
            for (int i = 0; i < bookingItems.size(); i++) {
                View view = LayoutInflater.from(requireContext()).inflate(R.layout.gridlayout_item, null);
                ImageView imageView = view.findViewById(R.id.imageView);
                TextView textView = view.findViewById(R.id.textView);
                CircleView circleView = view.findViewById(R.id.circle_view);

                GridItem gridItem = bookingItems.get(i);
                imageView.setImageResource(gridItem.iconRes);
                textView.setText(gridItem.label);

                if (gridItem.iconRes == 0) {
                    circleView.setVisibility(View.INVISIBLE);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each label leads to the same coming-soon info toast.
                        if (gridItem.label.equals(getResources().getString(R.string.hotel))) {
                            AppUtils.showToast(requireContext(), DialogType.INFO, getResources().getString(R.string.coming_soon));
                        } else if (gridItem.label.equals(getResources().getString(R.string.flight))) {
                            AppUtils.showToast(requireContext(), DialogType.INFO, getResources().getString(R.string.coming_soon));
                        } else if (gridItem.label.equals(getResources().getString(R.string.bus))) {
                            AppUtils.showToast(requireContext(), DialogType.INFO, getResources().getString(R.string.coming_soon));
                        } else if (gridItem.label.equals(getResources().getString(R.string.railway))) {
                            AppUtils.showToast(requireContext(), DialogType.INFO, getResources().getString(R.string.coming_soon));
                        }
                    }
                });
                ViewUtils.applyClickEffect(view);

                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
                bookingGrid.addView(view, params);

                // Applies the same equal-share sizing as the recharge grid and removes itself
                // after its first run.
                bookingGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int gridLayoutWidth = bookingGrid.getWidth();
                        int gridLayoutHeight = bookingGrid.getHeight();
                        int numColumns = bookingGrid.getColumnCount();
                        int numRows = bookingGrid.getRowCount();
                        int cellWidth = gridLayoutWidth / numColumns;
                        int cellHeight = gridLayoutHeight / numRows;

                        for (int row = 0; row < numRows; row++) {
                            for (int col = 0; col < numColumns; col++) {
                                int margin = 5;
                                GridLayout.LayoutParams params = (GridLayout.LayoutParams) bookingGrid.getChildAt(row * numColumns + col).getLayoutParams();
                                params.width = cellWidth - 2 * margin;
                                params.height = cellHeight - 2 * margin;
                                params.setMargins(margin, margin, margin, margin);
                                bookingGrid.getChildAt(row * numColumns + col).setLayoutParams(params);
                            }
                        }
                        bookingGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }

            // Always four items, like booking, so no blank cells are added.
            final ArrayList<GridItem> othersItems = new ArrayList<GridItem>();

            othersItems.add(new GridItem(R.drawable.ic_card, getResources().getString(R.string.pan_card_uti)));
            othersItems.add(new GridItem(R.drawable.insurance, getResources().getString(R.string.new_insurance)));
            othersItems.add(new GridItem(R.drawable.ic_baseline_account_balance_24, getResources().getString(R.string.bank_account_opening)));
            othersItems.add(new GridItem(R.drawable.ic_baseline_account_balance_wallet_24, getResources().getString(R.string.paytm_wallet)));

            if (othersItems.size() % 4 != 0) {
                int blankCount = 4 - othersItems.size() % 4;
                for (int i = 0; i < blankCount; i++) {
                    othersItems.add(new GridItem(0, ""));
                }
            }

            othersGrid.removeAllViews();
            for (int i = 0; i < othersItems.size(); i++) {
                // These cells use the gridlayout_item_1 layout instead of the one the other grids
                // use.
                View view = LayoutInflater.from(requireContext()).inflate(R.layout.gridlayout_item_1, null);
                ImageView imageView = view.findViewById(R.id.imageView);
                TextView textView = view.findViewById(R.id.textView);
                CircleView circleView = view.findViewById(R.id.circle_view);

                GridItem gridItem = othersItems.get(i);
                imageView.setImageResource(gridItem.iconRes);
                textView.setText(gridItem.label);

                if (gridItem.iconRes == 0) {
                    circleView.setVisibility(View.INVISIBLE);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // PAN and new insurance set requestType first, so the onboarding reply is
                        // routed to the matching branch of onResponse. Bank account opening and
                        // the wallet item only show a coming-soon toast.
                        if (gridItem.label.equals(getResources().getString(R.string.pan_card_uti))) {
                            requestType = panCode;
                            HashMap<String, String> params = new HashMap<>();
                            (new LoginTask(requireContext(), requireActivity(), ApiUrls.ONBOARDING_URL, params, HomeFragment.this, true)).execute(new String[0]);
                        } else if (gridItem.label.equals(getResources().getString(R.string.new_insurance))) {
                            requestType = insuranceCode;
                            HashMap<String, String> params = new HashMap<>();
                            (new LoginTask(requireContext(), requireActivity(), ApiUrls.ONBOARDING_URL, params, HomeFragment.this, true)).execute(new String[0]);
                        } else if (gridItem.label.equals(getResources().getString(R.string.bank_account_opening))) {
                            AppUtils.showToast(requireContext(), DialogType.INFO, getResources().getString(R.string.coming_soon));
                        } else if (gridItem.label.equals(getResources().getString(R.string.paytm_wallet))) {
                            AppUtils.showToast(requireContext(), DialogType.INFO, getResources().getString(R.string.coming_soon));
                        }
                    }
                });
                ViewUtils.applyClickEffect(view);

                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
                othersGrid.addView(view, params);

                // Same sizing pass as the booking grid, removed after its first run.
                othersGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int gridLayoutWidth = othersGrid.getWidth();
                        int gridLayoutHeight = othersGrid.getHeight();
                        int numColumns = othersGrid.getColumnCount();
                        int numRows = othersGrid.getRowCount();
                        int cellWidth = gridLayoutWidth / numColumns;
                        int cellHeight = gridLayoutHeight / numRows;

                        for (int row = 0; row < numRows; row++) {
                            for (int col = 0; col < numColumns; col++) {
                                int margin = 5;
                                GridLayout.LayoutParams params = (GridLayout.LayoutParams) othersGrid.getChildAt(row * numColumns + col).getLayoutParams();
                                params.width = cellWidth - 2 * margin;
                                params.height = cellHeight - 2 * margin;
                                params.setMargins(margin, margin, margin, margin);
                                othersGrid.getChildAt(row * numColumns + col).setLayoutParams(params);
                            }
                        }
                        othersGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the views and wires their click handlers. It sets pendingLoad so that the balance
     * reply from the following onResume also starts the dashboard request.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        pendingLoad = true;

        photo = view.findViewById(R.id.ivPhoto);
        memberName = view.findViewById(R.id.tvMemberName);
        addMoneyLayout = view.findViewById(R.id.add_money_layout);
        transactionHistoryLayout = view.findViewById(R.id.transaction_history_layout);
        walletSummaryLayout = view.findViewById(R.id.wallet_summary_layout);
        moneyTransferLayout = view.findViewById(R.id.money_transfer_layout);
        rechargeGrid = view.findViewById(R.id.glRecharge);
        carousel = view.findViewById(R.id.carouselView);
        newsText = view.findViewById(R.id.tvNews);
        walletBalance = view.findViewById(R.id.tvWalletBalance);
        rechargeShimmer = view.findViewById(R.id.shimmer_layout);
        billPaymentGrid = view.findViewById(R.id.glBillPayment);
        billPaymentShimmer = view.findViewById(R.id.shimmer_layout_1);
        bookingCard = view.findViewById(R.id.cvBooking);
        bookingGrid = view.findViewById(R.id.glBooking);
        bookingShimmer = view.findViewById(R.id.shimmer_layout_2);
        othersCard = view.findViewById(R.id.cvOthers);
        othersGrid = view.findViewById(R.id.glOthers);
        othersShimmer = view.findViewById(R.id.shimmer_layout_3);
        // Both cards are forced visible here; only the grids inside them toggle with the shimmers.
        bookingCard.setVisibility(View.VISIBLE);
        othersCard.setVisibility(View.VISIBLE);

        addMoneyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Add money shows a two-choice dialog: UPI opens AddMoney and bank opens
                // FundRequest. Each choice dismisses the dialog before starting its screen.
                AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                View dialogView = LayoutInflater.from(requireContext()).inflate(R.layout.add_money_dialog, null);

                RoundRectView upiLayout = dialogView.findViewById(R.id.upi_layout);
                RoundRectView bankLayout = dialogView.findViewById(R.id.bank_layout);

                builder.setView(dialogView);
                final AlertDialog dialog = builder.create();
                // The window exists only after create(). A transparent background lets the dialog
                // layout's own rounded shape show instead of the default frame.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.show();

                upiLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        Intent intent = new Intent(requireContext(), AddMoney.class);
                        startActivity(intent);
                    }
                });

                bankLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        Intent intent = new Intent(requireContext(), FundRequest.class);
                        startActivity(intent);
                    }
                });
                ViewUtils.applyClickEffect(upiLayout, bankLayout);
            }
        });

        transactionHistoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(requireContext(), TransactionHistory.class);
                startActivity(intent);
            }
        });

        walletSummaryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(requireContext(), WalletSummary.class);
                startActivity(intent);
            }
        });

        moneyTransferLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With DMT or AePS active, the user goes straight to the combined screen.
                // Otherwise a wallet-type request is sent, and its response goes to
                // LoginStatusHandler, not to onResponse, so requestType is left as it was.
                if (ServiceStatus.isActive("DMT", HomeActivity.serviceStatuses) || ServiceStatus.isActive("AePS", HomeActivity.serviceStatuses)) {
                    Intent intent = new Intent(requireContext(), MoneyTransferAEPS.class);
                    startActivity(intent);
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    // The request type is sent encrypted by AppUtils.encrypt under the
                    // "request_type" key.
                    String encryptedValue = AppUtils.encrypt(RequestType.WALLET.toString());
                    params.put("request_type", encryptedValue);
                    // The handler holds the context, activity, params and this fragment. Its
                    // fields are reused for the LoginTask, and the handler, not this fragment,
                    // receives the reply.
                    LoginStatusHandler statusHandler = new LoginStatusHandler(requireContext(), requireActivity(), params, HomeFragment.this, true);
                    (new LoginTask(statusHandler.context, statusHandler.activity, ApiUrls.MONEY_TRANSFER_URL, statusHandler.params, statusHandler, true)).execute(new String[0]);
                }
            }
        });

        newsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(requireContext(), NewsList.class);
                // The list goes in as a Serializable extra, so its NotificationItem elements must
                // be serializable too. Before the first dashboard reply it is empty.
                intent.putExtra("NewsList", notifications);
                startActivity(intent);
            }
        });

        newsText.setSelected(true);
        ViewUtils.applyClickEffect(newsText, addMoneyLayout, transactionHistoryLayout, walletSummaryLayout, moneyTransferLayout);
        return view;
    }

    /**
     * Runs on every resume, including the first one after onCreateView, so the wallet balance is
     * refreshed each time the screen returns.
     */
    @Override
    public void onResume() {
        super.onResume();

        final HashMap<String, String> params = new HashMap<>();

        // Set before the task starts so the reply is handled by the balance branch of onResponse.
        requestType = balanceCode;
        (new LoginTask(requireContext(), requireActivity(), ApiUrls.HOME_URL, params, this, false)).execute(new String[0]);
    }

    /**
     * Downloads the profile photo only on success with a non-blank photo file. The value is
     * trimmed only for this check; the untrimmed value is what is appended to IMAGE_BASE_URL.
     */
    @Override
    public void onComplete(Boolean status) {
        if (status && !AppUtils.session.photoFile.trim().equals("")) {
            String photoURL = AppConfig.IMAGE_BASE_URL + AppUtils.session.photoFile;
            new PhotoLoader().execute(new String[]{photoURL});
        }
    }

    /**
     * With eKYC done, the instructions screen opens; otherwise MoneyTransferRequest opens with
     * REQUEST_ALREADY_SUBMITTED as its "Response" extra.
     */
    public void openMoneyTransfer(boolean ekycStatus) {
        if (ekycStatus) {
            Intent intent = new Intent(requireContext(), MoneyTransferInstructions.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(requireContext(), MoneyTransferRequest.class);
            intent.putExtra("Response", ServiceCodes.REQUEST_ALREADY_SUBMITTED.toString());
            startActivity(intent);
        }
    }

    /**
     * Downloads the profile photo into the photo view. The task is raw-typed, so execute's varargs
     * array is the String[] that callers pass, which is why the cast to String[] below works.
     */
    public class PhotoLoader extends AsyncTask {

        @Override
        public Object doInBackground(Object[] objects) {
            String photoURL = ((String[]) objects)[0];
            Bitmap bitmap = null;
            try {
                URL url = new URL(photoURL);
                // FirebasePerfUrlConnection.openStream opens the URL with network performance
                // tracing; try-with-resources closes the stream even if decoding throws.
                try (InputStream in = FirebasePerfUrlConnection.openStream(url)) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Null when the URL, network or decoding fails, because decodeStream returns null for
            // data it cannot decode and every exception above is caught.
            return bitmap;
        }

        @Override
        public void onPostExecute(Object o) {
            Bitmap bitmap = (Bitmap) o;
            super.onPostExecute(bitmap);
            // A null bitmap clears the photo rather than keeping an old one.
            photo.setImageBitmap(bitmap);
        }
    }

    /**
     * Same download as PhotoLoader, but the target ImageView is fixed when the loader is
     * constructed.
     */
    public class ImageViewLoader extends AsyncTask {
        public ImageView imageView;

        public ImageViewLoader(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public Object doInBackground(Object[] objects) {
            String photoURL = ((String[]) objects)[0];
            Bitmap bitmap = null;
            try {
                URL url = new URL(photoURL);
                try (InputStream in = FirebasePerfUrlConnection.openStream(url)) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        public void onPostExecute(Object o) {
            Bitmap bitmap = (Bitmap) o;
            super.onPostExecute(bitmap);
            // A null bitmap from a failed download clears the target view.
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Downloads the promo image and shows it in a dialog that cannot be dismissed by back press or
     * by tapping outside.
     */
    public class AlertImageLoader extends AsyncTask {

        @Override
        public Object doInBackground(Object[] objects) {
            String photoURL = ((String[]) objects)[0];
            Bitmap bitmap = null;
            try {
                URL url = new URL(photoURL);
                try (InputStream in = FirebasePerfUrlConnection.openStream(url)) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        public void onPostExecute(Object o) {
            Bitmap bitmap = (Bitmap) o;
            super.onPostExecute(bitmap);
            // The user may have left the home screen while the image was downloading.
            if (!isAdded()) {
                return;
            }
            // The dialog is built even when the bitmap is null, in which case the advertisement
            // view stays empty.
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            View dialogView = LayoutInflater.from(requireContext()).inflate(R.layout.alert_image, null);
            final ImageView closeButton = dialogView.findViewById(R.id.ivClose);
            final ImageView advertisement = dialogView.findViewById(R.id.imageView);
            advertisement.setImageBitmap(bitmap);
            builder.setView(dialogView);
            // Not cancelable, so AlertCloseListener on the close button is the only way this code
            // provides to close it.
            builder.setCancelable(false);
            final AlertDialog dialog = builder.create();
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.show();
            closeButton.setOnClickListener(new AlertCloseListener(this, dialog));
            // Cleared after the dialog is shown so later dashboard replies in the same activity
            // skip the promo.
            HomeActivity.isActivityCreated = false;
        }
    }
}
