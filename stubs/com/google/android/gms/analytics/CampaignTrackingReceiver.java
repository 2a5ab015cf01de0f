/*
 * Stand-in for play-services-analytics (its classes are not served): the receiver of the Play Store's
 * INSTALL_REFERRER broadcast, which would hand the campaign to Google Analytics; this one keeps the last
 * referrer and sends nothing.
 */
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CampaignTrackingReceiver extends BroadcastReceiver {
    private static String lastReferrer;

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (referrer != null) {
            synchronized (CampaignTrackingReceiver.class) {
                lastReferrer = referrer;
            }
        }
    }
}
