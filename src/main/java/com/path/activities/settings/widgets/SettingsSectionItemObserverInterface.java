/*
 * Contract for a settings row: building its view, either returned or inflated into a root, and
 * reporting whether it is clickable.
 */
package com.path.activities.settings.widgets;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface SettingsSectionItemObserverInterface {
    View createView(LayoutInflater inflater);
    void createView(LayoutInflater inflater, ViewGroup root);
    boolean isClickable();
}
