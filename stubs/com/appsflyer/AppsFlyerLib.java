/*
 * Stand-in for the AppsFlyer SDK 4.x (install attribution; the served 6.x has other names): keeps the
 * customer user id and install referrer it is given. Nothing is sent: tracked events and launches go nowhere.
 */
package com.appsflyer;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private String customerUserId;
    private String referrer;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void sendDeepLinkData(Activity activity) {
        Log.d("AppsFlyer", "not sent (no AppsFlyer server): launch of " + activity.getClass().getSimpleName());
    }

    public synchronized void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.d("AppsFlyer", "not sent (no AppsFlyer server): " + eventName + " " + eventValues);
    }

    synchronized void setReferrer(String installReferrer) {
        referrer = installReferrer;
    }
}
