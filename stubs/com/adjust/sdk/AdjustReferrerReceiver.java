/*
 * Stand-in for the Adjust SDK (install attribution; not served here): the receiver of the Play Store's
 * INSTALL_REFERRER broadcast; hands the referrer to Adjust, which sends it nowhere.
 */
package com.adjust.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AdjustReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (referrer != null) {
            Adjust.setReferrer(referrer);
        }
    }
}
