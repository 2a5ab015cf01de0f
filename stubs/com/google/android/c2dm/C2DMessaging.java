/*
 * Stand-in for the C2DM client helper of Google's sample code (Cloud to Device Messaging, shut down; no
 * push service here): keeps the registration id in the app's preferences. There is no push service to ask,
 * so register and unregister reach nobody and no registration id ever arrives by itself.
 */
package com.google.android.c2dm;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class C2DMessaging {
    static final String PREFERENCE = "com.google.android.c2dm";
    private static final String REGISTRATION_ID = "dm_registration";

    public static void register(Context context, String senderId) {
        Log.i("C2DMessaging", "no push service to register " + senderId + " with");
    }

    public static void unregister(Context context) {
        Log.i("C2DMessaging", "no push service to unregister from");
    }

    public static String getRegistrationId(Context context) {
        return prefs(context).getString(REGISTRATION_ID, "");
    }

    public static void setRegistrationId(Context context, String registrationId) {
        prefs(context).edit().putString(REGISTRATION_ID, registrationId).commit();
    }

    static void clearRegistrationId(Context context) {
        prefs(context).edit().remove(REGISTRATION_ID).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
    }
}
