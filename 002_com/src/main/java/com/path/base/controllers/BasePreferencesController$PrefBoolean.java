package com.path.base.controllers;

/**
 * A boolean preference whose missing or null fallback reads as false.
 */
public class BasePreferencesController$PrefBoolean extends BasePreferencesController$PrefValue<Boolean> {
    final BasePreferencesController controller;

    public BasePreferencesController$PrefBoolean(BasePreferencesController controller, String baseKey) {
        super(controller, baseKey);
        this.controller = controller;
    }

    public BasePreferencesController$PrefBoolean(BasePreferencesController controller, String baseKey, Boolean defaultValue) {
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
        // With no explicit or default fallback, a missing key reads as false.
        Boolean fallback = ifNull == null ? Boolean.FALSE : ifNull;
        return controller.prefs.getBoolean(key, fallback);
    }

    /**
     * value must be non-null to unbox; always reports success because apply writes asynchronously.
     */
    protected boolean saveValue(Boolean value) {
        controller.prefs.edit().putBoolean(key, value).apply();
        return true;
    }
}
