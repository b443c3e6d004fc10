/*
 * Stores the label and icon of an app named in a received broadcast into static fields of
 * AddMoney.
 */
package com.fennotro.data;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.fennotro.wallet.AddMoney;

import java.util.Objects;

public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        // Each extra value is cast to ComponentName; other values fail the cast and are skipped by
        // the catch, and when several succeed the last one wins. Null extras throw before the loop
        // starts.
        for(String key : Objects.requireNonNull(extras).keySet()) {
            try {
                ComponentName componentInfo = (ComponentName) intent.getExtras().get(key);
                PackageManager pm = context.getPackageManager();
                // Throws, and is skipped, when PackageManager cannot find the named package.
                AddMoney.appName = pm.getApplicationLabel(pm.getApplicationInfo(componentInfo.getPackageName(), PackageManager.GET_META_DATA)).toString();
                AddMoney.appIcon = pm.getApplicationIcon(pm.getApplicationInfo(componentInfo.getPackageName(), PackageManager.GET_META_DATA));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
