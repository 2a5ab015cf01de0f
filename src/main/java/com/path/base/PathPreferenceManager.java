/*
 * Holds one process-wide manager that hands out SharedPreferences by name. It creates each name's
 * PathSharedPreferences once and returns the same object on later calls. "permanent" and "default"
 * are two fixed names. Only the context passed on the first getInstance call is used, reduced to
 * its application context.
 */
package com.path.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.path.common.util.guava.Maps;

import java.util.Map;

public class PathPreferenceManager {
    private final Context appContext;
    private static PathPreferenceManager instance;
    private final Map<String, SharedPreferences> preferencesByName;

    public static synchronized PathPreferenceManager getInstance(Context context) {
        if(instance == null) {
            instance = new PathPreferenceManager(context);
        }
        return instance;
    }

    public synchronized SharedPreferences getPreferences(String name) {
        SharedPreferences sharedPreferences = preferencesByName.get(name);
        if(sharedPreferences == null) {
            sharedPreferences = new PathSharedPreferences(appContext, name);
            preferencesByName.put(name, sharedPreferences);
        }
        return sharedPreferences;
    }

    public synchronized SharedPreferences getPermanentPreferences() {
        return getPreferences("permanent");
    }

    public synchronized SharedPreferences getDefaultPreferences() {
        return getPreferences("default");
    }

    private PathPreferenceManager(Context context) {
        // Holding the application context keeps the long-lived singleton from referencing whatever
        // shorter-lived context was passed in.
        appContext = context.getApplicationContext();
        preferencesByName = Maps.newHashMap();

    }
}
