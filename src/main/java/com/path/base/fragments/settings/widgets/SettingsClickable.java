/*
 * Settings row that carries no value: its default is null, its value hooks do nothing, and it only
 * shows a title and calls the abstract onClick when the row is tapped.
 */
package com.path.base.fragments.settings.widgets;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.path.base.R;

public abstract class SettingsClickable extends SettingsSectionItemObserver {

    private View view;

    @Override
    protected Object getDefaultValue() {
        return getNullValue();
    }

    @Override
    public void onValueChanged(Object value) {
        displayValue((Void) value);
    }

    @Override
    protected void onUserChanged(Object value) {
        handleUserChange((Void) value);
    }

    protected final Void getNullValue() {
        return null;
    }

    protected final void handleUserChange(Void value) {
    }

    public final void displayValue(Void value) {
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup parent) {
        view = inflater.inflate(R.layout.settings_bubble_item_clickable, parent, false);
        TextView textView = (TextView) view.findViewById(R.id.settings_key);
        textView.setText(inflater.getContext().getText(getTitleResId()));
        // Lets subclasses adjust the title view before the row is returned.
        onKeyViewCreated(textView);
        return view;
    }

    protected void onKeyViewCreated(TextView view) {
    }

    @Override
    public void bindListeners() {
        // The whole inflated row is the click target; createView must run first.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsClickable.this.onClick();
            }
        });
    }

    @Override
    public boolean needsDivider() {
        return true;
    }

    public abstract void onClick();
}
