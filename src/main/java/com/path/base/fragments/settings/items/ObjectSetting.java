package com.path.base.fragments.settings.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.path.R;

/**
 * Checkbox row: getValue() reads the stored value, a tap stores the new state through setValue().
 */
public abstract class ObjectSetting extends Setting {
    private CheckBox checkBox;

    protected abstract Object getValue();

    protected abstract void setValue(Object value);

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.settings_bubble_item_checkbox, parent, false);
        ((TextView) view.findViewById(R.id.settings_key)).setText(getTitleResId());
        view.findViewById(R.id.settings_key_hint).setVisibility(View.GONE);
        checkBox = (CheckBox) view.findViewById(R.id.settings_checkbox_value);
        checkBox.setClickable(true);
        return view;
    }

    @Override
    public void bindListeners() {
        checkBox.setOnClickListener(v -> applyValue(checkBox.isChecked()));
    }

    @Override
    protected Object loadValue() {
        return getValue();
    }

    @Override
    protected void onValueChanged(Object value) {
        if (checkBox != null) {
            checkBox.setChecked(Boolean.TRUE.equals(value));
        }
    }

    @Override
    protected void onUserChanged(Object value) {
        setValue(value);
    }

    @Override
    public boolean needsDivider() {
        return true;
    }
}
