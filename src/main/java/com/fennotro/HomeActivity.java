package com.fennotro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.navigation.NavController;

import c.j.b.e_2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.google.android.play.core.install.InstallState;
import com.fennotro.sr_plus.R;

import app.UpdateLaterListener;
import app.UpdateNowListener;
import app.RestartListener;
import app.login.ApiUrls;
import app.login.AppUtils;
import app.login.HomeCallback;
import app.login.LoginListener;
import app.login.LoginTask;
import app.login.NotificationItem;
import app.login.VersionCheckTask;
import e.r.a.c_2;
import e.r.a.d_2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity implements HomeCallback, LoginListener {

    public static BottomNavigationView bottomNavigationView;

    public RelativeLayout container;
    public TextView notificationBadge;

    public e.j.a.e.a.a.a appUpdateManager;

    public boolean firstRun = true;
    public Boolean isFromNotification = false;
    public static Boolean isActivityCreated = false;

    public String notificationCount = "0";
    public static ArrayList<NotificationItem> cachedNotifications = new ArrayList<>();

    public e.j.a.e.a.d.b_2 installStateListener = new e.j.a.e.a.d.b_2() {
        @Override
        public void a(Object o) {
            InstallState installState = (InstallState) o;
            if (installState.c() == 2) {
                installState.a();
                installState.e();
            } else if (installState.c() == 11) {
                HomeActivity.showUpdateSnackbar(HomeActivity.this);
            }
        }
    };

    public static void showUpdateSnackbar(HomeActivity homeActivity) {
        Snackbar snackbar = Snackbar.j(homeActivity.container, "An update has just been downloaded.", -2);
        snackbar.k("RESTART", new RestartListener(homeActivity));
        int color = homeActivity.getResources().getColor(R.color.yellow);

        SnackbarContentLayout snackbarContentLayout = (SnackbarContentLayout) snackbar.c_4.getChildAt(0);
        snackbarContentLayout.getActionView().setTextColor(color);
        snackbar.l();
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
        c_2.a yesListener;
        c_2.a noListener;
        String string = getResources().getString(R.string.exit);
        String string2 = getResources().getString(R.string.are_you_sure_you_want_to_exit);
        String string3 = getResources().getString(R.string.yes);
        yesListener = new c_2.a() {
            @Override
            public void a(e.r.a.g.a dialog, int which) {
                ((c_2) dialog).a();
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.HOME");
                intent.addFlags(67108864);
                HomeActivity.this.startActivity(intent);
                HomeActivity.this.finish();
                System.exit(0);
            }
        };
        e.r.a.h.a yesButton = new e.r.a.h.a(string3, R.drawable.ic_baseline_exit_to_app_24, yesListener);
        String string4 = getResources().getString(R.string.no);
        noListener = new c_2.a() {
            @Override
            public void a(e.r.a.g.a dialog, int which) {
                ((c_2) dialog).a();
            }
        };
        e.r.a.h.a noButton = new e.r.a.h.a(string4, R.drawable.ic_baseline_close_24, noListener);
        d_2 dialog = new d_2(this, string, string2, false, yesButton, noButton, -111, null);
        dialog.b();
    }

    public void showUpdateDialog(boolean z) {
        c_2.a updateNowListener;
        c_2.a updateLaterListener;
        if (z) {
            String string = getResources().getString(com.karumi.dexter.R.string.app_name);
            String string2 = getResources().getString(R.string.app_update_available);
            String string3 = getResources().getString(R.string.update_now);
            updateNowListener = new UpdateNowListener(this);
            e.r.a.h.a updateNowButton = new e.r.a.h.a(string3, R.drawable.ic_baseline_exit_to_app_24, updateNowListener);
            String string4 = getResources().getString(R.string.no);
            updateLaterListener = new UpdateLaterListener(this);
            e.r.a.h.a updateLaterButton = new e.r.a.h.a(string4, R.drawable.ic_baseline_close_24, updateLaterListener);
            d_2 dialog = new d_2(this, string, string2, false, updateNowButton, updateLaterButton, -111, null);
            dialog.b();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_home);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        HomeActivity.bottomNavigationView = (BottomNavigationView) findViewById(R.id.nav_view);
        this.container = (RelativeLayout) findViewById(com.karumi.dexter.R.id.container);
        ((ImageView) findViewById(R.id.imageView)).setVisibility(8);
        Intent intent = getIntent();
        if (intent.hasExtra("IsNotification")) {
            this.isFromNotification = Boolean.valueOf(intent.getBooleanExtra("IsNotification", false));
        }

        // Top-level destinations of the bottom navigation
        c.u.v.c_2.b_2 configurationBuilder = new c.u.v.c_2.b_2(R.id.navigation_home, R.id.navigation_reports, R.id.navigation_profile,
                R.id.navigation_settings, R.id.navigation_notifications, R.id.navigation_ecommerce);
        c.u.v.c_2 configuration = new c.u.v.c_2(configurationBuilder.a, null, null, null);
        int compatFlag = c.j.b.a.b;
        View navHostView;
        if (Build.VERSION.SDK_INT >= 28) {
            navHostView = requireViewById(R.id.nav_host_fragment);
        } else {
            navHostView = findViewById(R.id.nav_host_fragment);
            if (navHostView == null) {
                throw new IllegalArgumentException("ID does not reference a View inside this Activity");
            }
        }
        NavController navController = e_2.s(navHostView);
        if (navController == null) {
            throw new IllegalStateException("Activity " + this + " does not have a NavController set on 2131362449");
        }
        navController.a(new c.u.v.b_2(this, configuration));
        BottomNavigationView navView = HomeActivity.bottomNavigationView;
        navView.setOnNavigationItemSelectedListener(new c.u.v.d_2(navController));
        WeakReference weakReference = new WeakReference<>(navView);
        navController.a(new c.u.v.e_2(weakReference, navController));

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
        AppUtils.customerId = bundle.getString("USER_ID");
        AppUtils.commonToken = bundle.getString("TOKEN");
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
