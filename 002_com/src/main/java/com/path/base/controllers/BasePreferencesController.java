package com.path.base.controllers;

import android.content.SharedPreferences;

import com.path.base.App;
import com.path.base.PathPreferenceManager;
import com.path.base.UserSession;
import com.path.base.events.application.DatabaseClearedEvent;
import com.path.base.events.user.UserLoggedInEvent;
import com.path.base.events.user.UserLoggedOutEvent;
import com.path.common.util.guava.Lists;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Backs registered PrefValues with one named SharedPreferences file; lock guards the prefValues
 * list and every cached value.
 */
public abstract class BasePreferencesController extends BaseController {
    protected SharedPreferences prefs;
    final Object lock = new Object();
    protected String userId;
    protected List<BasePreferencesController$PrefValue> prefValues;
    private final UserSession userSession;

    protected abstract String getPrefsName();
    protected abstract boolean isPerUser();
    protected abstract boolean clearOnDatabaseClear();

    public BasePreferencesController(UserSession userSession, EventBus eventBus) {
        prefValues = Lists.newArrayList();
        this.userSession = userSession;
        // Captured now and replaced on each login; per-user keys are built from it lazily.
        userId = userSession.getUserId();
        prefs = PathPreferenceManager.getInstance(App.getInstance()).getPreferences(getPrefsName());

        eventBus.register(this, UserLoggedInEvent.class, UserLoggedOutEvent.class);
        // Sticky registration delivers a DatabaseClearedEvent posted before this controller
        // existed.
        eventBus.registerSticky(this, DatabaseClearedEvent.class);
    }

    private void notifyValuesReset() {
        synchronized (lock) {
            for (BasePreferencesController$PrefValue value : prefValues) {
                value.reset();
            }
        }
    }

    /**
     * Cached values are dropped before the store is cleared, so the next get reloads and falls
     * back to defaults.
     */
    public void clear() {
        notifyValuesReset();
        synchronized (lock) {
            prefs.edit().clear().apply();
        }
    }

    /**
     * Reset marks every key dirty, so per-user keys are rebuilt with the new userId on next
     * access.
     */
    public void onEvent(UserLoggedInEvent userLoggedInEvent) {
        notifyValuesReset();
        userId = userSession.getUserId();
    }

    /**
     * Logout drops cached values but keeps the previous userId.
     */
    public void onEvent(UserLoggedOutEvent userLoggedOutEvent) {
        notifyValuesReset();
    }

    public void onEvent(DatabaseClearedEvent databaseClearedEvent) {
        if (clearOnDatabaseClear()) {
            clear();
        }
    }
}
