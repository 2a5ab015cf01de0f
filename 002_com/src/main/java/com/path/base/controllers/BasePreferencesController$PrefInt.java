package com.path.base.controllers;

/**
 * An integer preference whose missing or null fallback reads as 0.
 */
public class BasePreferencesController$PrefInt extends BasePreferencesController$PrefValue<Integer> {
    final BasePreferencesController controller;

    public BasePreferencesController$PrefInt(BasePreferencesController controller, String baseKey) {
        super(controller, baseKey);
        this.controller = controller;
    }

    public BasePreferencesController$PrefInt(BasePreferencesController controller, String baseKey, Integer defaultValue) {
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

    /**
     * value must be non-null to unbox; always reports success because apply writes asynchronously.
     */
    protected boolean saveValue(Integer value) {
        controller.prefs.edit().putInt(key, value).apply();
        return true;
    }

    protected Integer getValue(Integer ifNull) {
        // With no explicit or default fallback, a missing key reads as 0.
        Integer fallback = ifNull == null ? Integer.valueOf(0) : ifNull;
        return controller.prefs.getInt(key, fallback);
    }
}
