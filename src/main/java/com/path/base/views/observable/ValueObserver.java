/*
 * Base for binding a value to a view: subclasses read it, write it and react to its changes.
 */
package com.path.base.views.observable;

public abstract class ValueObserver<T> {
    protected abstract void onValueChanged(T value);
    protected abstract T getValue();
    protected abstract void setValue(T value);

    /**
     * Simply forwards to onValueChanged.
     */
    protected void notifyValue(T value) {
        onValueChanged(value);
    }

    /**
     * Writes the current value back through setValue to resync the view.
     */
    public final void refresh() {
        setValue(getValue());
    }
}
