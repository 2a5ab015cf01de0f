/*
 * Builds a read-only row with a phone number and a verified marker that is shown only while a
 * number is present. createView must run before setValue or setupListeners, which use the bound
 * views. Tapping the number sends its current text through notifyValue, which marks the item
 * enabled first.
 */
package com.path.base.fragments.settings.bubble;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.path.R;
import com.path.common.util.guava.Strings;

public abstract class PhoneItem extends SettingItem<String> {

    private View rootView;

    private TextView keyView;
    private TextView valueView;
    private TextView verifiedView;

    @Override
    public final void setValue(String value) {
        // Both null and "" clear the text and hide the marker; a non-empty value such as "555"
        // shows the text and the marker.
        if (Strings.isNullOrEmpty(value)) {
            valueView.setText(null);
            verifiedView.setVisibility(View.GONE);
        } else {
            valueView.setText(value);
            verifiedView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void notifyValue(String value) {
        setEnabled(true);
        super.notifyValue(value);
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup parent) {
        rootView = inflater.inflate(R.layout.settings_bubble_item_phone, parent, false);

        keyView = (TextView) rootView.findViewById(R.id.settings_key_static);
        CharSequence title = inflater.getContext().getResources().getText(getTitleResId());
        keyView.setText(title);

        valueView = (TextView) rootView.findViewById(R.id.settings_value_static);

        verifiedView = (TextView) rootView.findViewById(R.id.settings_verified);

        return rootView;
    }

    private void onValueClicked(View v) {
        // Sends whatever text is displayed, so an empty number is sent as "".
        notifyValue(valueView.getText().toString());
    }

    @Override
    public void setupListeners() {
        valueView.setOnClickListener(v -> onValueClicked(v));
    }

    @Override
    public boolean isClickable() {
        return true;
    }

}
