/*
 * Stores the push registration ID in its own preferences file, obtained through
 * PathPreferenceManager with the application context captured at construction.
 */
package com.path;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.inject.Singleton;

@Singleton
public class C2DMPrefs {
    private Context appContext;

    public C2DMPrefs() {
        appContext = MyApplication.getInstance().getApplicationContext();
    }

    private static final String PREFS_NAME = "com.path.c2dm";
    private static final String KEY_REGISTRATION_ID = "dm_registration";

    public SharedPreferences getPrefs() {
        return PathPreferenceManager.getInstance(appContext).getPreferences(PREFS_NAME);
    }

    public void setRegistrationId(String regId) {
        getPrefs().edit().putString(KEY_REGISTRATION_ID, regId).commit();
    }

    public String getRegistrationId() {
        // Returns an empty string, not null, when no ID has been stored.
        return getPrefs().getString(KEY_REGISTRATION_ID, "");
    }

    public void logout() {
        // Clears every key in this preferences file, not only the registration ID.
        getPrefs().edit().clear().commit();
    }
}
