/*
 * Stores a Boolean preference value in the owning controller's SharedPreferences under the
 * preference's key.
 */
package com.path.base.controllers;

public class BooleanPreference extends Preference<Boolean> {

    public BooleanPreference(PreferenceController controller, String name) {
        super(controller, name);
    }

    public BooleanPreference(PreferenceController preferenceController, String l, Boolean v) {
        super(preferenceController, l, v);
    }

    @Override
    protected boolean saveValue(Boolean value) {
        // apply() updates the in-memory preferences at once and writes to disk asynchronously, so
        // the save always reports success.
        controller.prefs.edit().putBoolean(key, value).apply();
        return true;
    }

    @Override
    protected Boolean loadValue(Boolean defaultVal) {
        // With no default, an absent key reads as false.
        if (defaultVal == null) {
            defaultVal = false;
        }
        return controller.prefs.getBoolean(key, defaultVal);
    }
}
