/*
 * Stand-in for the AppsFlyer SDK 4.x (install attribution): the receiver of the Play Store's INSTALL_REFERRER
 * broadcast; hands the referrer to AppsFlyerLib, which sends it nowhere.
 */
package com.appsflyer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SingleInstallBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (referrer != null) {
            AppsFlyerLib.getInstance().setReferrer(referrer);
        }
    }
}
