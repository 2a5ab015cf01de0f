/*
 * Base for controllers that wrap one named SharedPreferences file and hand out typed, cached
 * preference values. Each PrefValue adds itself to the controller's prefValues list when
 * constructed. It builds its storage key lazily, appending the user id when the controller is
 * per-user, and caches the first loaded value. Login, logout and clear call reset on every
 * registered value, so the next get recomputes the key and reloads. A sticky DatabaseClearedEvent
 * wipes the file only when the subclass opts in.
 */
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

public abstract class BasePreferencesController extends BaseController {
    protected SharedPreferences prefs;
    /**
     * Guards prefValues and each value's cached value and key; PrefValue synchronizes on this same
     * object.
     */
    final Object lock = new Object();
    /**
     * Read at construction and refreshed only on login; logout leaves the previous id in place.
     */
    protected String userId;
    protected List<BasePreferencesController.PrefValue> prefValues;
    private final UserSession userSession;

    protected abstract String getPrefsName();
    protected abstract boolean isPerUser();
    protected abstract boolean clearOnDatabaseClear();

    public BasePreferencesController(UserSession userSession, EventBus eventBus) {
        prefValues = Lists.newArrayList();
        this.userSession = userSession;
        userId = userSession.getUserId();
        // getPrefsName runs inside the base constructor, before subclass fields are initialized,
        // so it must not depend on them.
        prefs = PathPreferenceManager.getInstance(App.getInstance()).getPreferences(getPrefsName());

        eventBus.register(this, UserLoggedInEvent.class, UserLoggedOutEvent.class);
        // Sticky registration delivers a DatabaseClearedEvent posted before this controller
        // existed.
        eventBus.registerSticky(this, DatabaseClearedEvent.class);
    }

    private void notifyValuesReset() {
        synchronized (lock) {
            for (BasePreferencesController.PrefValue value : prefValues) {
                value.reset();
            }
        }
    }

    /**
     * Invalidates caches first so no value keeps serving data from the wiped file; apply writes
     * asynchronously.
     */
    public void clear() {
        notifyValuesReset();
        synchronized (lock) {
            prefs.edit().clear().apply();
        }
    }

    public void onEvent(UserLoggedInEvent userLoggedInEvent) {
        // The id is refreshed before the reset, so recomputed per-user keys use the new user.
        userId = userSession.getUserId();
        notifyValuesReset();
    }

    public void onEvent(UserLoggedOutEvent userLoggedOutEvent) {
        notifyValuesReset();
    }

    public void onEvent(DatabaseClearedEvent databaseClearedEvent) {
        if (clearOnDatabaseClear()) {
            clear();
        }
    }

/**
 * Boolean preference; with no default and no ifNull, a missing key reads as false.
 */
public static class PrefBoolean extends BasePreferencesController.PrefValue<Boolean> {
    final BasePreferencesController controller;

    public PrefBoolean(BasePreferencesController controller, String baseKey) {
        super(controller, baseKey);
        this.controller = controller;
    }

    public PrefBoolean(BasePreferencesController controller, String baseKey, Boolean defaultValue) {
        super(controller, baseKey, defaultValue);
        this.controller = controller;
    }

    @Override
    protected boolean save(Boolean value) {
        return saveValue(value);
    }

    @Override
    protected Boolean load(Boolean ifNull) {
        return getValue(ifNull);
    }

    protected Boolean getValue(Boolean ifNull) {
        Boolean fallback = ifNull == null ? Boolean.FALSE : ifNull;
        return controller.prefs.getBoolean(key, fallback);
    }

    protected boolean saveValue(Boolean value) {
        // value must be non-null, since putBoolean takes a primitive; always returning true lets
        // set cache the value.
        controller.prefs.edit().putBoolean(key, value).apply();
        return true;
    }
}

/**
 * Integer preference; with no default and no ifNull, a missing key reads as 0.
 */
public static class PrefInt extends BasePreferencesController.PrefValue<Integer> {
    final BasePreferencesController controller;

    public PrefInt(BasePreferencesController controller, String baseKey) {
        super(controller, baseKey);
        this.controller = controller;
    }

    public PrefInt(BasePreferencesController controller, String baseKey, Integer defaultValue) {
        super(controller, baseKey, defaultValue);
        this.controller = controller;
    }

    @Override
    protected boolean save(Integer value) {
        return saveValue(value);
    }

    @Override
    protected Integer load(Integer ifNull) {
        return getValue(ifNull);
    }

    protected boolean saveValue(Integer value) {
        controller.prefs.edit().putInt(key, value).apply();
        return true;
    }

    protected Integer getValue(Integer ifNull) {
        Integer fallback = ifNull == null ? Integer.valueOf(0) : ifNull;
        return controller.prefs.getInt(key, fallback);
    }
}

/**
 * Lazily keyed, cached preference value; subclasses supply only load and save.
 */
public static abstract class PrefValue<T> {
    protected final T defaultValue;
    private final String baseKey;
    protected String key;
    protected T value;
    /**
     * True when key must be recomputed, on construction and after each reset.
     */
    private boolean dirty;

    final BasePreferencesController controller;

    /**
     * defaultValue is cast unchecked to T, so a wrongly typed default fails only when it is used.
     */
    public PrefValue(final BasePreferencesController controller, String baseKey, Object defaultValue) {
        this.controller = controller;
        dirty = true;
        synchronized (controller.lock) {
            controller.prefValues.add(this);
            this.baseKey = baseKey;
            this.defaultValue = (T) defaultValue;
            updateKey();
        }
    }

    public PrefValue(BasePreferencesController controller, String baseKey) {
        this(controller, baseKey, null);
    }

    private void updateKey() {
        if (dirty) {
            // Example: baseKey "theme" with userId "42" gives "theme_42"; a null userId gives
            // "theme_null".
            key = isPerUser() ? baseKey + "_" + controller.userId : baseKey;
            dirty = false;
        }
    }

    protected boolean isPerUser() {
        return controller.isPerUser();
    }

    public T get() {
        return get(null);
    }

    /**
     * Fallback order is ifNull, then defaultValue, then the subclass fallback (false or 0). It
     * applies only on the first load, because later calls return the cached value and ignore
     * ifNull.
     */
    public T get(T ifNull) {
        synchronized (controller.lock) {
            updateKey();
            if (value == null) {
                value = load(ifNull == null ? defaultValue : ifNull);
            }
            return value;
        }
    }

    public void set(T value) {
        synchronized (controller.lock) {
            updateKey();
            // Skips the write when the value equals the cached one; if nothing is cached yet, it
            // always writes. The cache changes only when save reports success.
            if (this.value == null || !this.value.equals(value)) {
                if (save(value)) {
                    this.value = value;
                }
            }
        }
    }

    protected abstract T load(T ifNull);

    protected abstract boolean save(T value);

    /**
     * Not synchronized itself; the controller calls it while holding lock.
     */
    final void reset() {
        value = null;
        dirty = true;
    }
}
}
