/*
 * Stores a Long preference in the controller's SharedPreferences; a null default makes an absent
 * key read as 0L, and saves always report success.
 */
package com.path.base.controllers;

public class LongPreference extends Preference<Long> {

    public LongPreference(PreferenceController controller, String key, Long defaultValue) {
        super(controller, key, defaultValue);
    }

    @Override
    protected boolean saveValue(Long value) {
        controller.prefs.edit().putLong(key, value).apply();
        return true;
    }

    @Override
    protected Long loadValue(Long defaultVal) {
        if (defaultVal == null) {
            defaultVal = 0L;
        }
        return controller.prefs.getLong(key, defaultVal);
    }
}
