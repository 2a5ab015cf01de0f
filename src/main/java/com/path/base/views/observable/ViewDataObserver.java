/*
 * Base for two-way view bindings: setValue only stores, and notifyDataSetChanged pushes getValue
 * back to the view.
 */
package com.path.base.views.observable;

public abstract class ViewDataObserver<T> {

    public void setValue(T value) {
        storeValue(value);
    }

    public final void notifyDataSetChanged() {
        displayValue(getValue());
    }

    protected abstract T getValue();

    protected abstract void displayValue(T value);
    protected abstract void storeValue(T value);
}
