package com.path.base.fragments.settings.widgets;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.path.R;

/**
 * Base for settings rows: a row builds its view, shows a value through onValueChanged, and hands
 * a value the user chose to applyValue, which stores it through onUserChanged. Listeners are bound
 * once the row is attached (bindListeners).
 */
public abstract class SettingsSectionItemObserver<T> implements SettingsSectionItemObserverInterface {
    private boolean dirty;

    public abstract View createView(LayoutInflater inflater, ViewGroup parent);

    public abstract void bindListeners();

    public abstract int getTitleResId();

    /**
     * Shows the value in the row's views.
     */
    protected abstract void onValueChanged(T value);

    /**
     * Stores a value the user chose.
     */
    protected abstract void onUserChanged(T value);

    /**
     * The value a row shows when it has none stored.
     */
    protected T getDefaultValue() {
        return null;
    }

    /**
     * The stored value; rows that keep one read it here.
     */
    protected T loadValue() {
        return getDefaultValue();
    }

    /**
     * Shows the stored value again.
     */
    public final void notifyDataSetChanged() {
        onValueChanged(loadValue());
    }

    protected void applyValue(T value) {
        onUserChanged(value);
    }

    @Override
    public View buildView(LayoutInflater inflater, ViewGroup parent) {
        View view = createView(inflater, parent);
        notifyDataSetChanged();
        return view;
    }

    @Override
    public boolean needsDivider() {
        return false;
    }

    @Override
    public void addDivider(LayoutInflater inflater, ViewGroup parent) {
        parent.addView(inflater.inflate(R.layout.bubble_item_flat_divider, parent, false));
    }

    @Override
    public boolean isClickable() {
        return true;
    }

    /**
     * A dirty row has a change the user made that is not sent yet.
     */
    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
