/*
 * Persists a map as a JSON string and returns a TrackedMap wrapper built once from mapClass.
 * Loading swaps in the parsed map as the wrapper's delegate, and saving writes the JSON and clears
 * the modified flag.
 */
package com.path.base.controllers;

import java.io.IOException;
import java.util.Map;

import com.path.base.util.json.JsonUtils;
import com.path.common.util.Logger;

import org.apache.commons.lang3.StringUtils;

public class MapPreference<K, V> extends Preference<Map<K, V>> {
    private TrackedMap wrappedMap;
    private final Class<? extends Map> mapClass;

    public MapPreference(PreferenceController controller, Class<? extends Map> mapClass, String name) {
        super(controller, name);
        this.mapClass = mapClass;
        initWrappedMap();
    }

    private void initWrappedMap() {
        try {
            wrappedMap = new TrackedMap(this, mapClass.newInstance());
        } catch (Throwable t) {
            throw new RuntimeException("Could not instantiate wrapped map: " + t.getMessage());
        }
    }

    /**
     * Writes the wrapper through Preference.set. After get() and put(a, 1) the wrapper is
     * modified, so its equals returns false and the map is saved. An unmodified wrapper equals
     * itself, so nothing is written.
     */
    public void saveChanges() {
        set(wrappedMap);
    }

    @Override
    protected boolean saveValue(Map<K, V> map) {
        String prefStore = JsonUtils.toJson(map);
        controller.prefs.edit().putString(key, prefStore).apply();
        wrappedMap.setModified(false);
        return true;
    }

    @Override
    protected Map<K, V> loadValue(Map<K, V> defaultVal) {
        String defaultString;
        try {
            if (defaultVal != null) {
                defaultString = JsonUtils.toJson(defaultVal);
            } else {
                defaultString = "";
            }
            String prefString = controller.prefs.getString(key, defaultString);
            // An empty or absent stored string leaves the existing delegate, or the empty map from
            // construction, in place; parse failures are only logged.
            if(!StringUtils.isEmpty(prefString)) {
                wrappedMap.setDelegate((Map) JsonUtils.fromJson(prefString, mapClass));
            }
        } catch (Exception io) {
            Logger.warn("Could not parse PrefMap: " + io.getMessage());
        } catch (Throwable t) {
            Logger.warn("Could not successfully load PrefMap: " + t.getMessage());
        }

        return wrappedMap;
    }
}
