package com.path.base.fragments.settings.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.path.base.fragments.settings.bubble.TelephonyItem;
import com.path.base.prefs.BuildPrefs;

/**
 * Row for one telephony build preference: a checkbox and the value, kept by a TelephonyItem.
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
        item.setupListeners();
        item.refresh();
        created = true;
        return view;
    }

    @Override
    public void update() {
        if (created) {
            item.refresh();
        }
    }
}
