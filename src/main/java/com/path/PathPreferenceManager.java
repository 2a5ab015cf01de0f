/*
 * Hands out one SharedPreferences object per name from a lazily created process-wide manager, so
 * every caller asking for the same name shares one PathSharedPreferences built on the application
 * context.
 */
package com.path;

import android.content.Context;
import android.content.SharedPreferences;

import com.path.base.PathSharedPreferences;
import com.path.common.util.guava.Maps;

import java.util.Map;

public class PathPreferenceManager {
    private static PathPreferenceManager instance;

    private final Context context;
    private final Map<String, SharedPreferences> preferencesByName;

    /**
     * Only the first call's context is kept; contexts passed on later calls are ignored.
     */
    public static PathPreferenceManager getInstance(Context context) {
        if (instance == null) {
            instance = new PathPreferenceManager(context);
        }

        return instance;
    }

    /**
     * Synchronized so two threads asking for a new name create and store only one object.
     */
    public synchronized SharedPreferences getPreferences(String name) {
        SharedPreferences preferences = preferencesByName.get(name);
        if (preferences == null) {
            preferences = new PathSharedPreferences(context, name);

            preferencesByName.put(name, preferences);
        }

        return preferences;
    }

    private PathPreferenceManager(Context context) {
        this.context = context.getApplicationContext();
        this.preferencesByName = Maps.newHashMap();
    }
}
