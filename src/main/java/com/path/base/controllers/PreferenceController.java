package com.path.base.controllers;

import android.content.SharedPreferences;

import com.path.base.App;
import com.path.base.PreferencesManager;
import com.path.base.UserSession;
import com.path.base.events.application.DatabaseClearedEvent;
import com.path.base.events.user.UserLoggedInEvent;
import com.path.base.events.user.UserLoggedOutEvent;
import com.path.common.util.guava.Lists;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Subclasses define their values as Preference fields (BooleanPreference, IntPreference, etc.)
 * created with this controller.
 *
 * For anything that should be cleared upon database clear, override shouldClearOnDatabaseClear
 * and return true
 */
public abstract class PreferenceController extends BaseController {
    // lock for doing queries either of the update local vars, or accessing prefs
    final Object lock = new Object();
    protected SharedPreferences prefs;
    protected String userId;
    protected List<Preference> listeners = Lists.newArrayList();


    /**
     * The user id is captured at construction and refreshed only on login, so keys built before
     * login use the earlier id.
     */
    public PreferenceController() {
        userId = UserSession.getInstance().getUserId();
        prefs = PreferencesManager.getInstance(App.getInstance()).getPreferences(getPrefsName());
        EventBus.getDefault().register(this, UserLoggedInEvent.class, UserLoggedOutEvent.class);
        // Database-cleared events go through a separate registration call from the login and
        // logout events.
        EventBus.getDefault().registerSticky(this, DatabaseClearedEvent.class);
    }

    /**
     * Dropping cached values and marking keys dirty makes the next access rebuild the key for the
     * current user.
     */
    private void resetPreferences() {
        synchronized (lock) {
            for (Preference listener : listeners) {
                listener.reset();
            }
        }
    }

    /**
     * Cached values are reset before the stored file is wiped, so no stale value survives the
     * clear.
     */
    public void clearPreferences() {
        resetPreferences();
        synchronized (lock) {
            prefs.edit().clear().apply();
        }
    }

    public void onEvent(UserLoggedInEvent e) {
        resetPreferences();
        userId = UserSession.getInstance().getUserId();
    }

    /**
     * On logout the user id is left unchanged and only the cached values are dropped.
     */
    public void onEvent(UserLoggedOutEvent e) {
        resetPreferences();
    }

    public void onEvent(DatabaseClearedEvent e) {
        if (shouldClearOnDatabaseClear()) {
            clearPreferences();
        }
    }

    protected abstract boolean shouldClearOnDatabaseClear();

    protected abstract boolean isUserScoped();

    protected abstract String getPrefsName();
}
