package com.path.base.fragments.settings.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.path.base.fragments.settings.bubble.TelephonyItem;
import com.path.base.prefs.BuildPrefs;

/**
 * Row for one telephony build preference: a checkbox and the value, kept by a TelephonyItem, which
 * reads and stores the preference itself.
 */
public class TelephonySetting extends Setting {
    private final TelephonyItem item;
    private boolean created;

    public TelephonySetting(BuildPrefs.TELEPHONY_SET setting) {
        item = new TelephonyItem(setting);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        View view = item.getView(inflater, parent);
        created = true;
        return view;
    }

    @Override
    public void bindListeners() {
        item.setupListeners();
    }

    @Override
    public int getTitleResId() {
        return item.getTitleResId();
    }

    @Override
    protected void onValueChanged(Object value) {
        if (created) {
            item.refresh();
        }
    }

    /**
     * The item stores each change the user makes as it happens.
     */
    @Override
    protected void onUserChanged(Object value) {
    }

    @Override
    public boolean needsDivider() {
        return true;
    }
}
