package com.path.base.controllers;

/**
 * Caches one preference value under controller.lock and registers itself so login, logout and
 * clear can reset it.
 */
public abstract class BasePreferencesController$PrefValue<T> {
    protected final T defaultValue;
    private final String baseKey;
    protected String key;
    protected T value;
    private boolean dirty;

    final BasePreferencesController controller;

    public BasePreferencesController$PrefValue(final BasePreferencesController controller, String baseKey, Object defaultValue) {
        this.controller = controller;
        dirty = true;
        synchronized (controller.lock) {
            controller.prefValues.add(this);
            this.baseKey = baseKey;
            this.defaultValue = (T) defaultValue;
            updateKey();
        }
    }

    public BasePreferencesController$PrefValue(BasePreferencesController controller, String baseKey) {
        this(controller, baseKey, null);
    }

    private void updateKey() {
        if (dirty) {
            // Per-user keys append the user id, e.g. baseKey "sound" with userId "42" gives
            // "sound_42".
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

    public T get(T ifNull) {
        synchronized (controller.lock) {
            updateKey();
            // ifNull only matters on the first load; afterwards the cached value is returned until
            // reset.
            if (value == null) {
                value = load(ifNull == null ? defaultValue : ifNull);
            }
            return value;
        }
    }

    public void set(T value) {
        synchronized (controller.lock) {
            updateKey();
            // An equal value skips the write, and the cache changes only when save succeeds.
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
