/*
 * Settings row with a title, an optional hint and a checkbox. Values from the base class set the
 * box through setChecked, which does nothing while the box is disabled. A click goes through
 * canToggle: if allowed it is reported via onUserToggled, otherwise the box is put back.
 */
package com.path.base.fragments.settings.widgets;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.path.base.R;

public abstract class SettingsCheckBox extends SettingsSectionItemObserver {
    CheckBox checkBox;
    private View rootView;
    private TextView keyView;

    @Override
    public void onValueChanged(Object value) {
        setChecked((Boolean) value);
    }

    @Override
    protected void applyValue(Object value) {
        onUserToggled((Boolean) value);
    }

    public void setChecked(Boolean checked) {
        // While disabled, incoming values are ignored and the box stays unchecked; null counts as
        // unchecked.
        if(checkBox.isEnabled()) {
            checkBox.setChecked(checked == null ? false : checked);
        }
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup parent) {
        View bubble = inflater.inflate(R.layout.settings_bubble_item_checkbox, parent, false);
        keyView = (TextView) bubble.findViewById(R.id.settings_key);
        keyView.setText(getTitleResId());
        TextView hintView = (TextView) bubble.findViewById(R.id.settings_key_hint);
        int hintResId = getHintResId();
        if(hintResId > 0) {
            hintView.setText(hintResId);
            hintView.setVisibility(View.VISIBLE);
        } else {
            hintView.setVisibility(View.GONE);
        }
        checkBox = (CheckBox) bubble.findViewById(R.id.settings_checkbox_value);
        checkBox.setClickable(true);
        rootView = bubble;
        return rootView;
    }

    /**
     * Zero hides the hint; subclasses return a positive string id to show one.
     */
    protected int getHintResId() {
        return 0;
    }

    protected void onUserToggled(Boolean checked) {
        // The dirty flag is flipped, not set, so toggling on and then off again leaves the row
        // clean.
        setDirty(!isDirty());
        super.applyValue(checked);
    }

    @Override
    public void bindListeners() {
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time a click listener runs, CheckBox has already flipped its state, so
                // isChecked is the state after the click.
                boolean isChecked = checkBox.isChecked();
                boolean newChecked = !isChecked;
                if(canToggle(newChecked)) {
                    onUserToggled(isChecked);
                } else {
                    // When refused, the box is put back to its state before the click, and
                    // onUserToggled is not called.
                    checkBox.setChecked(newChecked);
                }
            }
        });
    }

    protected boolean canToggle(boolean checked) {
        return true;
    }

    @Override
    public boolean needsDivider() {
        return true;
    }

    public void setEnabled(boolean enabled) {
        keyView.setEnabled(enabled);
        checkBox.setEnabled(enabled);
        if(!enabled) {
            // Programmatic setChecked does not fire the click listener, so disabling unchecks
            // without changing the dirty flag.
            checkBox.setChecked(false);
        }
    }
}
