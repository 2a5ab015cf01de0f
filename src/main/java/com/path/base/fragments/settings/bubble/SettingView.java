package com.path.base.fragments.settings.bubble;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Contract for a settings row: build its view, add a divider to a parent, report whether it is
 * clickable and return its view.
 */
public interface SettingView {
    View createView(LayoutInflater inflater, ViewGroup parent);
    void addDivider(LayoutInflater inflater, ViewGroup parent);

    boolean isClickable();
    View getView(LayoutInflater inflater, ViewGroup parent);
}
