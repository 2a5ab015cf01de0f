/*
 * Base for a single named preference. It caches the loaded value, computes its storage key lazily
 * and delegates reading and writing to the subclass loadValue and saveValue. Each instance adds
 * itself to the controller's listeners so the controller can reset it; the key and value are then
 * rebuilt on next access. get and set hold the controller's lock.
 */
package com.path.base.controllers;

public abstract class Preference<T> {
    final PreferenceController controller;
    private final String name;
    protected final T defaultValue;
    protected String key;
    private boolean dirty;

    protected T value;

    public Preference(PreferenceController controller, String name) {
        this(controller, name, null);
    }

    public Preference(PreferenceController controller, String name, T defaultValue) {
        this.controller = controller;
        dirty = true;
        synchronized (controller.lock) {
            controller.listeners.add(this);
            this.name = name;
            this.defaultValue = defaultValue;
            updateKey();
        }
    }

    protected void updateKey() {
        if (dirty) {
            // User-scoped keys get the controller's current user id appended: name
            // globalTutorialCompleted with user u1 becomes globalTutorialCompleted_u1.
            key = (isUserScoped() ? name + "_" + controller.userId : name);
            dirty = false;
        }
    }

    protected boolean isUserScoped() {
        return controller.isUserScoped();
    }

    public T get() {
        return getOrDefault(null);
    }

    public T getOrDefault(T defaultVal) {
        synchronized (controller.lock) {
            updateKey();
            if (value == null) {
                // The argument default wins over the constructor default, and only on the first
                // load; once a value is cached, both are ignored.
                value = loadValue(defaultVal != null ? defaultVal : defaultValue);
            }
            return value;
        }
    }

    public void set(T myVal) {
        synchronized (controller.lock) {
            updateKey();
            if (value == null || !value.equals(myVal)) {
                if (saveValue(myVal)) {
                    value = myVal;
                }
            }
        }
    }

    public void clear() {
        updateKey();
        controller.prefs.edit().remove(key).apply();
        reset();
    }

    void reset() {
        value = null;
        dirty = true;
    }

    public boolean exists() {
        updateKey();
        return controller.prefs.contains(key);
    }

    protected abstract T loadValue(T defaultValue);

    protected abstract boolean saveValue(T value);
}
