package com.path.base.fragments.settings.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.path.R;
import com.path.base.fragments.settings.bubble.SettingView;

/**
 * A row of a debug settings section. It builds its view once and shows the stored value again on
 * update().
 */
public abstract class Setting implements SettingView {
    private View view;

    @Override
    public View getView(LayoutInflater inflater, ViewGroup parent) {
        if (view == null) {
            view = createView(inflater, parent);
        }
        return view;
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
     * Shows the stored value in the row; does nothing before the view exists.
     */
    public abstract void update();
}
