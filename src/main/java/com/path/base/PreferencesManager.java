/*
 * Hands out named SharedPreferences from one process-wide instance, creating each named store once
 * and reusing it. The first caller's context fixes the application context for all later stores.
 * All access is synchronized on the instance.
 */
package com.path.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.path.common.util.guava.Maps;

import java.util.Map;

public class PreferencesManager {

    private static PreferencesManager instance;

    private final Context context;
    private final Map<String, SharedPreferences> preferencesCache;

    /**
     * The context passed on later calls is ignored once the instance exists.
     */
    public static synchronized PreferencesManager getInstance(Context context) {
        if (instance == null) {
            instance = new PreferencesManager(context);
        }
        return instance;
    }

    /**
     * Each name maps to one PathSharedPreferences for the life of the process, so all callers
     * share the same object per name.
     */
    public synchronized SharedPreferences getPreferences(String preferencesName) {
        SharedPreferences preferences = preferencesCache.get(preferencesName);
        if (preferences == null) {
            preferences = new PathSharedPreferences(context, preferencesName);
            preferencesCache.put(preferencesName, preferences);
        }
        return preferences;
    }

    public synchronized SharedPreferences getPermanentPreferences() {
        return getPreferences("permanent");
    }

    public synchronized SharedPreferences getDefaultPreferences() {
        return getPreferences("default");
    }

    private PreferencesManager(Context context) {
        // The application context is kept rather than the given one, so an Activity passed on
        // first use is not held by the singleton.
        this.context = context.getApplicationContext();
        preferencesCache = Maps.newHashMap();
    }
}
