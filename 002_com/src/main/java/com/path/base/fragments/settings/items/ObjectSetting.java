package com.path.base.fragments.settings.items;

import android.content.Context;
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

    protected abstract CharSequence getTitle(Context context);

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.settings_bubble_item_checkbox, parent, false);
        ((TextView) view.findViewById(R.id.settings_key)).setText(getTitle(inflater.getContext()));
        view.findViewById(R.id.settings_key_hint).setVisibility(View.GONE);
        checkBox = (CheckBox) view.findViewById(R.id.settings_checkbox_value);
        checkBox.setClickable(true);
        checkBox.setOnClickListener(v -> setValue(checkBox.isChecked()));
        update();
        return view;
    }

    @Override
    public void update() {
        if (checkBox != null) {
            checkBox.setChecked(Boolean.TRUE.equals(getValue()));
        }
    }
}
