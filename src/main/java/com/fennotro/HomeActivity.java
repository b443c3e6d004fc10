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

    public static BottomNavigationView bottomNavigationView;

    public RelativeLayout container;
    public TextView notificationBadge;

    public AppUpdateManager appUpdateManager;

    public boolean firstRun = true;
    public Boolean isFromNotification = false;
    public static Boolean isActivityCreated = false;

    public String notificationCount = "0";
    public static ArrayList<ServiceStatus> cachedNotifications = new ArrayList<>();
    public static JSONObject referEarn = new JSONObject();

    public InstallStateUpdatedListener installStateListener = new InstallStateUpdatedListener() {
        @Override
        public void onStateUpdate(InstallState installState) {
            if (installState.installStatus() == 2) {
                installState.bytesDownloaded();
                installState.totalBytesToDownload();
            } else if (installState.installStatus() == 11) {
                HomeActivity.showUpdateSnackbar(HomeActivity.this);
            }
        }
    };

    public static void showUpdateSnackbar(HomeActivity homeActivity) {
        Snackbar snackbar = Snackbar.make(homeActivity.container, "An update has just been downloaded.", -2);
        snackbar.setAction("RESTART", new RestartListener(homeActivity));
        int color = homeActivity.getResources().getColor(R.color.yellow);

        SnackbarContentLayout snackbarContentLayout = (SnackbarContentLayout) ((ViewGroup) snackbar.getView()).getChildAt(0);
        snackbarContentLayout.getActionView().setTextColor(color);
        snackbar.show();
    }

    @Override
    public void onResponse(String str, boolean hasError) {
        if (!hasError) {
            try {
                String string = new JSONObject(str).getString("whatsapp_support");
                startActivity(Intent.createChooser(new Intent("android.intent.action.VIEW", Uri.parse("https://api.whatsapp.com/send?phone=91" + string)), ""));
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
    }

    public final void showExitDialog() {
        AbstractDialog.OnClickListener yesListener;
        AbstractDialog.OnClickListener noListener;
        String string = getResources().getString(R.string.exit);
        String string2 = getResources().getString(R.string.are_you_sure_you_want_to_exit);
        String string3 = getResources().getString(R.string.yes);
        yesListener = new AbstractDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.HOME");
                intent.addFlags(67108864);
                HomeActivity.this.startActivity(intent);
                HomeActivity.this.finish();
                System.exit(0);
            }
        };
        String string4 = getResources().getString(R.string.no);
        noListener = new AbstractDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        MaterialDialog dialog = new MaterialDialog.Builder(this).setTitle(string).setMessage(string2).setCancelable(false)
                .setPositiveButton(string3, R.drawable.ic_baseline_exit_to_app_24, yesListener)
                .setNegativeButton(string4, R.drawable.ic_baseline_close_24, noListener).build();
        dialog.show();
    }

    public void showUpdateDialog(boolean z) {
        AbstractDialog.OnClickListener updateNowListener;
        AbstractDialog.OnClickListener updateLaterListener;
        if (z) {
            String string = getResources().getString(R.string.app_name);
            String string2 = getResources().getString(R.string.app_update_available);
            String string3 = getResources().getString(R.string.update_now);
            updateNowListener = new UpdateNowListener(this);
            String string4 = getResources().getString(R.string.no);
            updateLaterListener = new UpdateLaterListener(this);
            MaterialDialog dialog = new MaterialDialog.Builder(this).setTitle(string).setMessage(string2).setCancelable(false)
                    .setPositiveButton(string3, R.drawable.ic_baseline_exit_to_app_24, updateNowListener)
                    .setNegativeButton(string4, R.drawable.ic_baseline_close_24, updateLaterListener).build();
            dialog.show();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_home);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        HomeActivity.bottomNavigationView = (BottomNavigationView) findViewById(R.id.nav_view);
        this.container = (RelativeLayout) findViewById(R.id.container);
        ((ImageView) findViewById(R.id.imageView)).setVisibility(8);
        Intent intent = getIntent();
        if (intent.hasExtra("IsNotification")) {
            this.isFromNotification = Boolean.valueOf(intent.getBooleanExtra("IsNotification", false));
        }

        // Top-level destinations of the bottom navigation
        AppBarConfiguration configuration = new AppBarConfiguration.Builder(R.id.navigation_home, R.id.navigation_reports, R.id.navigation_profile,
                R.id.navigation_settings, R.id.navigation_notifications, R.id.navigation_ecommerce).build();
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, configuration);
        BottomNavigationView navView = HomeActivity.bottomNavigationView;
        NavigationUI.setupWithNavController(navView, navController);

        appUpdateManager = AppUpdateManagerFactory.create(this);
        appUpdateManager.registerListener(installStateListener);

        if (this.isFromNotification.booleanValue()) {
            startActivityForResult(new Intent(this, NotificationsActivity.class), 678);
        }
        loadNotifications();
        isActivityCreated = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        MenuItem findItem = menu.findItem(R.id.action_notification);
        View actionView = findItem.getActionView();
        this.notificationBadge = (TextView) actionView.findViewById(R.id.notification_badge);
        this.notificationBadge.setText(this.notificationCount);
        updateBadgeVisibility();
        menu.findItem(R.id.miReferAndEarn).setVisible(ServiceStatus.isActive("Refer & Earn", cachedNotifications));
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                HomeActivity.this.onOptionsItemSelected(findItem);
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    public void updateNotificationCount() {
        int i2 = 0;
        SharedPreferences sharedPreferences = getSharedPreferences("notif_pref", 0);
        if (sharedPreferences.contains("notif")) {
            String string = sharedPreferences.getString("notif", "0");
            try {
                JSONArray jSONArray = new JSONArray(string);
                JSONArray jSONArray2 = new JSONArray();
                for (int i3 = 0; i3 < jSONArray.length(); i3++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i3);
                    if (!jSONObject.getBoolean("is_read")) {
                        jSONArray2.put(jSONObject);
                    }
                }
                i2 = jSONArray2.length();
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
        this.notificationCount = String.valueOf(i2);
    }

    public final void loadNotifications() {
        new VersionCheckTask(getApplicationContext(), this).execute(new String[0]);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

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
        if (menuItem.getItemId() == R.id.miWhatsappSupport) {
            LoginTask loginTask = new LoginTask(this, this, ApiUrls.SUPPORT, new HashMap<>(), this, true);
            loginTask.execute();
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
        updateNotificationCount();
        invalidateOptionsMenu();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        bundle.putString("USER_ID", AppUtils.customerId);
        bundle.putString("TOKEN", AppUtils.commonToken);
        super.onSaveInstanceState(bundle);
    }

    public final void updateBadgeVisibility() {
        if (this.notificationBadge != null) {
            int i2 = 8;
            int i3 = 0;
            try {
                i3 = Integer.parseInt(this.notificationBadge.getText().toString().trim());
            } catch (Exception unused) {
            }
            TextView textView = this.notificationBadge;
            if (i3 != 0) {
                i2 = 0;
            }
            textView.setVisibility(i2);
        }
    }
}
