package com.fennotro;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.login.AppUtils;

/** Target of a notification: opens the home screen (and its notifications) with a session, else the login. */
public class MainActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent;
        if (AppUtils.customerId.equals("")) {
            intent = new Intent(this, LoginActivity.class);
        } else {
            intent = new Intent(this, HomeActivity.class);
            intent.putExtra("IsNotification", getIntent().getBooleanExtra("IsNotification", false));
        }
        startActivity(intent);
        finish();
    }
}
