/*
 * Generic base row that inflates a fixed layout straight into the given parent and leaves a label
 * resource id and listener setup to subclasses.
 */
package com.path.activities.settings.widgets;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.path.views.observable.ViewDataObserver;

public abstract class SettingsSectionItemObserver<T> extends ViewDataObserver<T> implements SettingsSectionItemObserverInterface {
    @Override
    public void createView(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(2130903070, parent);
    }

    public abstract int getLabelResId();
    public abstract void setupListeners();
}
