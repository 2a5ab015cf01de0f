/*
 * Stand-in for the Leanplum SDK (A/B tests and event tracking; its AndroidX-based artifact can't join this
 * support-library build): keeps the user id and attributes it is given and, on start, tells every defined
 * variable's handlers its value. No Leanplum server is reached, so every variable keeps its default and tracked
 * events go nowhere.
 */
package com.leanplum;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Leanplum {
    private static final String TAG = "Leanplum";
    private static String appId;
    private static String userId;
    private static final Map<String, Object> userAttributes = new HashMap<String, Object>();
    private static boolean started;

    public static void setAppIdForDevelopmentMode(String appId, String accessKey) {
        Leanplum.appId = appId;
    }

    public static void setAppIdForProductionMode(String appId, String accessKey) {
        Leanplum.appId = appId;
    }

    public static void start(Context context, String userId, Map<String, ?> attributes) {
        setUserAttributes(userId, attributes);
        synchronized (Leanplum.class) {
            started = true;
        }
        Var.valuesReady();
    }

    static synchronized boolean hasStarted() {
        return started;
    }

    public static synchronized void setUserId(String userId) {
        Leanplum.userId = userId;
    }

    public static synchronized void setUserAttributes(String userId, Map<String, ?> attributes) {
        Leanplum.userId = userId;
        if (attributes != null) {
            userAttributes.putAll(attributes);
        }
    }

    public static void track(String event, Map<String, ?> params) {
        Log.d(TAG, "not sent (no Leanplum server): " + event + " " + params);
    }
}
