package com.path.store.backend;

import android.content.Context;
import android.content.SharedPreferences;

import com.path.base.App;
import com.path.base.UserSession;

/**
 * Where the app keeps a copy of the logged in user's credentials, so that a session whose preferences were lost
 * can be restored.
 */
public class SessionStoreBackend {

    private static final String PREFS_NAME = "session_store";
    private static final String USER_ID = "userId";
    private static final String USERNAME = "username";
    private static final String TOKEN = "token";

    private SharedPreferences getPreferences() {
        return App.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void save(UserSession session) {
        if (session.isLoggedIn()) {
            getPreferences().edit()
                    .putString(USER_ID, session.getUserId())
                    .putString(USERNAME, session.getUsername())
                    .putString(TOKEN, session.getToken())
                    .apply();
        } else {
            clear();
        }
    }

    public String getUserId() {
        return getPreferences().getString(USER_ID, null);
    }

    public String getToken() {
        return getPreferences().getString(TOKEN, null);
    }

    public void clear() {
        getPreferences().edit().clear().apply();
    }
}
