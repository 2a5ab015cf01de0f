/*
 * Stores an Integer preference value in the owning controller's SharedPreferences under the
 * preference's key.
 */
package com.path.base.controllers;

public class IntPreference extends Preference<Integer> {

    public IntPreference(PreferenceController controller, String name) {
        super(controller, name);
    }

    public IntPreference(PreferenceController preferenceController, String l, Integer v) {
        super(preferenceController, l , v);
    }

    @Override
    protected boolean saveValue(Integer value) {
        // Written with apply(), which returns before the disk write completes, so success is
        // always reported.
        controller.prefs.edit().putInt(key, value).apply();
        return true;
    }

    @Override
    protected Integer loadValue(Integer defaultVal) {
        // With no default, an absent key reads as 0.
        if (defaultVal == null) {
            defaultVal = 0;
        }
        return controller.prefs.getInt(key, defaultVal);
    }
}
