/*
 * Hosts the signed-in home screen: bottom navigation wired to a NavController, an options menu
 * with a notification badge, and shortcuts to support, referral and member screens. On create it
 * registers a Play in-app update listener and starts a VersionCheckTask. A finished download
 * raises a restart snackbar, and showUpdateDialog offers the update when called with true. Static
 * fields (the navigation view, service statuses, refer-and-earn data, the created flag) are shared
 * with other code. The unread count is recomputed from SharedPreferences on every resume and
 * pushed into the badge when the menu is rebuilt. The session id and token are carried across
 * process death through the instance-state bundle.
 */
package com.fennotro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.navigation.NavController;

import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;
import com.fennotro.other_services.FundTransfer;
import com.fennotro.other_services.MemberList;
import com.fennotro.other_services.MemberRegistration;
import com.fennotro.profile.ReferAndEarn;
import com.fennotro.sr_plus.R;

import app.UpdateLaterListener;
import app.UpdateNowListener;
import app.RestartListener;
import app.login.ApiUrls;
import app.login.AppUtils;
import app.login.HomeCallback;
import app.login.LoginListener;
import app.login.LoginTask;
import app.core.login.ServiceStatus;
import app.login.VersionCheckTask;
import dev.shreyaspatil.MaterialDialog.AbstractDialog;
import dev.shreyaspatil.MaterialDialog.MaterialDialog;
import dev.shreyaspatil.MaterialDialog.interfaces.DialogInterface;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity implements HomeCallback, LoginListener {

    /**
     * Static so other classes can reach the bottom bar. It is reassigned on every onCreate.
     */
    public static BottomNavigationView bottomNavigationView;

    public RelativeLayout container;
    public TextView notificationBadge;

    public AppUpdateManager appUpdateManager;

    public boolean firstRun = true;
    public Boolean isFromNotification = false;
    /**
     * Set to true only at the end of onCreate and never reset in this class.
     */
    public static Boolean isActivityCreated = false;

    /**
     * Text for the badge. It is set by updateNotificationCount and read when the menu is inflated.
     */
    public String notificationCount = "0";
    /**
     * Read by onCreateOptionsMenu to decide whether the Refer & Earn item is shown. Its contents
     * are filled from elsewhere.
     */
    public static ArrayList<ServiceStatus> serviceStatuses = new ArrayList<>();
    /**
     * Source of the referral image and message passed to ReferAndEarn. A missing key becomes an
     * empty string through optString.
     */
    public static JSONObject referEarn = new JSONObject();

    /**
     * Reacts only to the DOWNLOADED state by offering a restart. Other states, including progress
     * while downloading, change nothing on screen.
     */
    public InstallStateUpdatedListener installStateListener = new InstallStateUpdatedListener() {
        @Override
        public void onStateUpdate(InstallState installState) {
            if (installState.installStatus() == InstallStatus.DOWNLOADING) {
                installState.bytesDownloaded();
                installState.totalBytesToDownload();
            } else if (installState.installStatus() == InstallStatus.DOWNLOADED) {
                HomeActivity.showUpdateSnackbar(HomeActivity.this);
            }
        }
    };

    /**
     * The snackbar stays until the user acts. RESTART hands control to RestartListener.
     */
    public static void showUpdateSnackbar(HomeActivity homeActivity) {
        Snackbar snackbar = Snackbar.make(homeActivity.container, "An update has just been downloaded.", Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("RESTART", new RestartListener(homeActivity));
        int color = homeActivity.getResources().getColor(R.color.yellow);

        // Takes the snackbar view's first child as its content layout, the only way here to reach
        // the action button and recolour it yellow. It depends on the Material snackbar's internal
        // view order.
        SnackbarContentLayout snackbarContentLayout = (SnackbarContentLayout) ((ViewGroup) snackbar.getView()).getChildAt(0);
        snackbarContentLayout.getActionView().setTextColor(color);
        snackbar.show();
    }

    /**
     * Handles the support request sent from the options menu. It reads "whatsapp_support" and
     * opens a WhatsApp send link in a chooser. The number is prefixed with country code 91, so
     * "9876543210" becomes phone=919876543210.
     */
    @Override
    public void onResponse(String response, boolean hasError) {
        if (!hasError) {
            try {
                String whatsappNumber = new JSONObject(response).getString("whatsapp_support");
                startActivity(Intent.createChooser(new Intent("android.intent.action.VIEW", Uri.parse("https://api.whatsapp.com/send?phone=91" + whatsappNumber)), ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Non-cancelable, so the user must pick Yes or No. Yes sends the user to the home launcher,
     * finishes this activity, then ends the process with System.exit(0).
     */
    public final void showExitDialog() {
        AbstractDialog.OnClickListener yesListener;
        AbstractDialog.OnClickListener noListener;
        String title = getResources().getString(R.string.exit);
        String message = getResources().getString(R.string.are_you_sure_you_want_to_exit);
        String yesText = getResources().getString(R.string.yes);
        yesListener = new AbstractDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                HomeActivity.this.startActivity(intent);
                HomeActivity.this.finish();
                System.exit(0);
            }
        };
        String noText = getResources().getString(R.string.no);
        noListener = new AbstractDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        MaterialDialog dialog = new MaterialDialog.Builder(this).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(yesText, R.drawable.ic_baseline_exit_to_app_24, yesListener)
                .setNegativeButton(noText, R.drawable.ic_baseline_close_24, noListener).build();
        dialog.show();
    }

    /**
     * Shows nothing when updateAvailable is false. When true, the non-cancelable dialog hands the
     * two choices to UpdateNowListener and UpdateLaterListener.
     */
    public void showUpdateDialog(boolean updateAvailable) {
        AbstractDialog.OnClickListener updateNowListener;
        AbstractDialog.OnClickListener updateLaterListener;
        if (updateAvailable) {
            String title = getResources().getString(R.string.app_name);
            String message = getResources().getString(R.string.app_update_available);
            String updateText = getResources().getString(R.string.update_now);
            updateNowListener = new UpdateNowListener(this);
            String noText = getResources().getString(R.string.no);
            updateLaterListener = new UpdateLaterListener(this);
            MaterialDialog dialog = new MaterialDialog.Builder(this).setTitle(title).setMessage(message).setCancelable(false)
                    .setPositiveButton(updateText, R.drawable.ic_baseline_exit_to_app_24, updateNowListener)
                    .setNegativeButton(noText, R.drawable.ic_baseline_close_24, updateLaterListener).build();
            dialog.show();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_home);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        HomeActivity.bottomNavigationView = findViewById(R.id.nav_view);
        this.container = findViewById(R.id.container);
        ((ImageView) findViewById(R.id.imageView)).setVisibility(View.GONE);
        Intent intent = getIntent();
        // The flag stays false unless the launching intent carries "IsNotification".
        if (intent.hasExtra("IsNotification")) {
            this.isFromNotification = intent.getBooleanExtra("IsNotification", false);
        }

        // Top-level destinations of the bottom navigation
        AppBarConfiguration configuration = new AppBarConfiguration.Builder(R.id.navigation_home, R.id.navigation_reports, R.id.navigation_profile,
                R.id.navigation_settings, R.id.navigation_notifications, R.id.navigation_ecommerce).build();
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        // Uses the configuration above, so these six destinations show no Up arrow in the action
        // bar.
        NavigationUI.setupActionBarWithNavController(this, navController, configuration);
        NavigationUI.setupWithNavController(HomeActivity.bottomNavigationView, navController);

        appUpdateManager = AppUpdateManagerFactory.create(this);
        // Registered before checkForUpdate so a download started from the update flow can report
        // its DOWNLOADED state here.
        appUpdateManager.registerListener(installStateListener);

        if (this.isFromNotification) {
            // Uses request code 678, the same code as the notification menu item, so
            // onActivityResult clears the badge in either case.
            startActivityForResult(new Intent(this, NotificationsActivity.class), 678);
        }
        checkForUpdate();
        isActivityCreated = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        MenuItem notificationItem = menu.findItem(R.id.action_notification);
        View actionView = notificationItem.getActionView();
        this.notificationBadge = actionView.findViewById(R.id.notification_badge);
        this.notificationBadge.setText(this.notificationCount);
        updateBadgeVisibility();
        // The menu is rebuilt through invalidateOptionsMenu on each resume, so the badge text and
        // this visibility are recalculated each time.
        menu.findItem(R.id.miReferAndEarn).setVisible(ServiceStatus.isActive("Refer & Earn", serviceStatuses));
        // A menu item with a custom action view does not receive the click itself, so the click is
        // forwarded to onOptionsItemSelected.
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                HomeActivity.this.onOptionsItemSelected(notificationItem);
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Counts stored notifications whose "is_read" is false. For
     * [{is_read:false},{is_read:true},{is_read:false}] the count is "2". A missing key gives "0".
     */
    public void updateNotificationCount() {
        int unreadCount = 0;
        SharedPreferences sharedPreferences = getSharedPreferences("notif_pref", MODE_PRIVATE);
        if (sharedPreferences.contains("notif")) {
            String json = sharedPreferences.getString("notif", "0");
            try {
                JSONArray notifications = new JSONArray(json);
                JSONArray unread = new JSONArray();
                for (int i = 0; i < notifications.length(); i++) {
                    JSONObject notification = notifications.getJSONObject(i);
                    if (!notification.getBoolean("is_read")) {
                        unread.put(notification);
                    }
                }
                unreadCount = unread.length();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        this.notificationCount = String.valueOf(unreadCount);
    }

    public final void checkForUpdate() {
        new VersionCheckTask(getApplicationContext(), this).execute(new String[0]);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RESULT_OK from the notifications screen sets the badge to "0" and hides it. Any other
        // result leaves the count as it was until the next resume.
        if (requestCode == 678) {
            if (resultCode == RESULT_OK) {
                notificationBadge.setText("0");
                updateBadgeVisibility();
            }
        } else if(requestCode == 1) {

        }
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Each branch falls through to the super call, whose value is returned. The support item
        // sends an empty map, and its reply is handled in onResponse.
        if (menuItem.getItemId() == R.id.miWhatsappSupport) {
            new LoginTask(this, this, ApiUrls.SUPPORT, new HashMap<>(), this, true).execute();
        } else if (menuItem.getItemId() == R.id.action_notification) {
            startActivityForResult(new Intent(this, NotificationsActivity.class), 678);
        } else if (menuItem.getItemId() == R.id.miReferAndEarn) {
            startActivity(new Intent(this, ReferAndEarn.class).putExtra("referral_image", referEarn.optString("referral_image"))
                    .putExtra("referral_message", referEarn.optString("referral_message")));
        } else if (menuItem.getItemId() == R.id.miFundTransfer) {
            startActivity(new Intent(this, FundTransfer.class));
        } else if (menuItem.getItemId() == R.id.miMemberRegistration) {
            startActivity(new Intent(this, MemberRegistration.class));
        } else if (menuItem.getItemId() == R.id.miMembers) {
            startActivity(new Intent(this, MemberList.class));
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // As in Application, only a session lost with the process is taken from the bundle.
        if ("".equals(AppUtils.customerId)) {
            AppUtils.customerId = bundle.getString("USER_ID");
            AppUtils.commonToken = bundle.getString("TOKEN");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Count first, then invalidate, so the rebuilt menu shows the fresh number.
        updateNotificationCount();
        invalidateOptionsMenu();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Writes the two values read back in onRestoreInstanceState under the same keys.
        bundle.putString("USER_ID", AppUtils.customerId);
        bundle.putString("TOKEN", AppUtils.commonToken);
        super.onSaveInstanceState(bundle);
    }

    /**
     * Does nothing before the menu has created the badge. Text that fails to parse counts as 0, so
     * "3" shows the badge and "" or "abc" hides it.
     */
    public final void updateBadgeVisibility() {
        if (this.notificationBadge != null) {
            int visibility = View.GONE;
            int count = 0;
            try {
                count = Integer.parseInt(this.notificationBadge.getText().toString().trim());
            } catch (Exception unused) {
            }
            if (count != 0) {
                visibility = View.VISIBLE;
            }
            this.notificationBadge.setVisibility(visibility);
        }
    }
}
