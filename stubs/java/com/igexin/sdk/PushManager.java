// Stand-in for Getui's push SDK, com.igexin.sdk.PushManager. initialize() gives the app its client id
// (random, kept in SharedPreferences so it stays the same for the install) the way the SDK does: an
// explicit broadcast with action "com.igexin.sdk.action.<package>" and extras action=10002, clientid.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import java.util.List;
import java.util.UUID;

public class PushManager {
    private static final PushManager sInstance = new PushManager();

    public static PushManager getInstance() {
        return sInstance;
    }

    public boolean initialize(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("igexin_push", Context.MODE_PRIVATE);
        String clientId = prefs.getString("clientid", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("clientid", clientId).apply();
        }

        Intent intent = new Intent("com.igexin.sdk.action." + context.getPackageName());
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        if (!receivers.isEmpty()) {
            intent.setClassName(receivers.get(0).activityInfo.packageName, receivers.get(0).activityInfo.name);
        }
        intent.putExtra("action", 10002);
        intent.putExtra("clientid", clientId);
        context.sendBroadcast(intent);
        return true;
    }
}
