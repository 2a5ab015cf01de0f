package com.path.base.fragments.settings.widgets;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A row of a settings section as SettingsSection lays it out: its view, and whether a divider
 * follows it.
 */
public interface SettingsSectionItemObserverInterface {
    View buildView(LayoutInflater inflater, ViewGroup parent);
    boolean needsDivider();
    void addDivider(LayoutInflater inflater, ViewGroup parent);
    boolean isClickable();
    /**
     * Shows the row's stored value again.
     */
    void notifyDataSetChanged();
}
