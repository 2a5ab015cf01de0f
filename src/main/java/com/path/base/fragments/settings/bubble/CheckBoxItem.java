/*
 * Settings row with a label, an optional hint line and a checkbox whose Boolean value is the
 * setting. Subclasses can supply a styled label, a hint resource, and a veto through shouldToggle;
 * a refused click puts the box back. setEnabledState greys out the row and unchecks it when
 * disabling. While the box is disabled, setChecked ignores new values.
 */
package com.path.base.fragments.settings.bubble;

import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.path.R;

public abstract class CheckBoxItem extends SettingItem {
    private View rootView;
    protected CheckBox checkBox;
    protected TextView keyView;

    @Override
    public void setValue(Object value) {
        // The value must be a Boolean or null; any other type fails the cast.
        setChecked((Boolean) value);
    }

    public void setChecked(Boolean value) {
        if (checkBox.isEnabled()) {
            // A null value unchecks the box; a disabled box keeps its current state.
            checkBox.setChecked(value == null ? false : value.booleanValue());
        }
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        View v = this.rootView = inflater.inflate(R.layout.settings_bubble_item_checkbox, container, false);
        keyView = (TextView) v.findViewById(R.id.settings_key);
        checkBox = (CheckBox) v.findViewById(R.id.settings_checkbox_value);
        Spannable label = getLabel();
        if (label != null)
            keyView.setText(label);
        else
            keyView.setText(getTitleResId());
        TextView hintView = (TextView) v.findViewById(R.id.settings_key_hint);
        final int hintRes = getHintRes();
        if (hintRes > 0) {
            hintView.setText(hintRes);
            hintView.setVisibility(View.VISIBLE);
        } else {
            hintView.setVisibility(View.GONE);
        }
        checkBox.setClickable(true);
        return v;
    }

    @Override
    public void setupListeners() {
        checkBox.setOnClickListener(this::onClick);
    }

    private void onClick(View view) {
        // A CheckBox toggles itself before its click listener runs, so checked is the state after
        // the click.
        boolean checked = checkBox.isChecked();
        boolean newValue = !checked;
        if (shouldToggle(newValue)) {
            setEnabled(true);
            onValueChanged(checked);
        } else {
            // Refused: the box is set to the opposite of its current state, undoing the click.
            checkBox.setChecked(newValue);
        }
    }

    public void setEnabledState(boolean enabled) {
        keyView.setEnabled(enabled);
        checkBox.setEnabled(enabled);
        // Because setChecked is ignored while the box is disabled, the box stays unchecked until
        // it is enabled again.
        if (!enabled) {
            checkBox.setChecked(false);
        }
    }

    @Override
    public boolean isClickable() {
        return true;
    }

    /**
     * By default every click is allowed.
     */
    protected boolean shouldToggle(boolean newValue) {
        return true;
    }

    protected Spannable getLabel() {
        return null;
    }

    protected int getHintRes() {
        return 0;
    }
}
