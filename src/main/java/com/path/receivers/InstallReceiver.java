/*
 * Forwards an install broadcast to three third-party tracking receivers in turn, then records an
 * "install" count tagged with the referrer extra. Each step sits in its own try block that reports
 * any Throwable, so a crash in one SDK neither stops the later steps nor escapes the receiver.
 */
package com.path.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.adjust.sdk.AdjustReferrerReceiver;
import com.appsflyer.SingleInstallBroadcastReceiver;
import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.path.base.App;
import com.path.common.util.bugs.ErrorReporting;

public class InstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("GAv4", "InstallReceiver");
        // Hand the install broadcast to each tracking SDK; one failing must not stop the others
        try {
            new CampaignTrackingReceiver().onReceive(context, intent);
        } catch (Throwable e) {
            ErrorReporting.report(e);
        }
        try {
            new AdjustReferrerReceiver().onReceive(context, intent);
        } catch (Throwable e) {
            ErrorReporting.report(e);
        }

        try {
            new SingleInstallBroadcastReceiver().onReceive(context, intent);
        } catch (Throwable e) {
            ErrorReporting.report(e);
        }
        try {
            String referrer = intent.getStringExtra("referrer");
            // A missing referrer extra is counted under the literal string "null" instead of
            // passing null to the tracker.
            if (referrer == null) {
                referrer = "null";
            }
            App.coordinator.trackCount("install", referrer);
        } catch (Throwable e) {
            ErrorReporting.report(e);
        }
    }
}
