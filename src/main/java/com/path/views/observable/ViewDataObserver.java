package com.path.views.observable;

import javax.annotation.Nullable;

public abstract class ViewDataObserver<T> {
    /**
     * A utility method for calling the abstract method {@link #onValueChanged(T)} with the value
     * returned by {@link #loadValue()}.
     */
    public final void notifyDataSetChanged() {
        // The value is re-read through loadValue rather than taken from the last setValue, so
        // views show what was actually stored.
        onValueChanged(loadValue());
    }

    /**
     * A new value is available. Should update View(s) to reflect the new value.
     */
    protected abstract void onValueChanged(@Nullable T value);

    /**
     * Loads the current value.
     */
    @Nullable
    protected abstract T loadValue();

    /**
     * Saves the given value. Value can be null.
     */
    public abstract void setValue(@Nullable T value);
}
