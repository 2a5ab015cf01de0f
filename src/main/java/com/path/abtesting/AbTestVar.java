/*
 * Holds one remote test variable and answers its current typed value. enable must be called to
 * define the Leanplum Var and register this object as its change callback. Until then getValue
 * falls back to the subclass default and then to the constructor default. handle stores each
 * parsed update, and reset drops the cached values.
 */
package com.path.abtesting;

import com.leanplum.Var;
import com.leanplum.callbacks.VariableCallback;

public abstract class AbTestVar<T> extends VariableCallback {
    private final String name;
    private final T defaultValue;
    private final Object[] options;

    /**
     * volatile so a value written in handle is seen by threads calling getValue without locking.
     */
    private volatile T handledValue;
    private volatile T overrideValue;
    private Var variable;

    public AbTestVar(String name, T defaultValue, Object... options) {
        this.name = name;
        this.defaultValue = defaultValue;
        this.options = options;
    }

    public final void enable() {
        variable = Var.define(name, defaultValue);
        variable.addValueChangedHandler(this);
    }

    @Override
    public final void handle(Var var) {
        handledValue = parseValue(var);
    }

    /**
     * Checks, in order, the override, the last handled value, a fresh parse of the defined Var,
     * getDefaultValue, and then the constructor default; the first non-null value wins.
     */
    public final T getValue() {
        if (overrideValue != null) return overrideValue;

        T value = handledValue;
        if (value == null && variable != null) {
            value = parseValue(variable);
        }
        if (value == null) {
            value = getDefaultValue();
        }
        if (value == null) {
            value = defaultValue;
        }

        return value;
    }

    /**
     * The Var stays defined, so after a reset getValue parses it again rather than using the
     * cleared handled value.
     */
    public void reset() {
        handledValue = null;
        overrideValue = null;
    }

    protected T getDefaultValue() {
        return null;
    }

    protected abstract T parseValue(Var value);
}
