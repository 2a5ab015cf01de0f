/*
 * Builds a row with a label and an editable field, and tapping anywhere on the row moves focus
 * into the field. After binding, it calls onLabelReady and onEditTextReady so subclasses can
 * adjust the widgets. Typing reaches onValueChanged through LabeledTextWatcher, and here that only
 * marks the item enabled.
 */
package com.path.base.fragments.settings.bubble;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.path.R;

public abstract class LabeledTextItem extends SettingItem<String> {

    private TextView labelView;
    private EditText valueView;

    @Override
    public final void setValue(String value) {
        // null is shown as an empty field. Once setupListeners has run, this setText also fires
        // the watcher and so marks the item enabled.
        valueView.setText(value == null ? "" : value);
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.settings_bubble_item_labeled_text, parent, false);
        CharSequence title = inflater.getContext().getText(getTitleResId());
        labelView = (TextView) view.findViewById(R.id.settings_label);
        labelView.setText(title);
        valueView = (EditText) view.findViewById(R.id.settings_label_value);

        onLabelReady(labelView);
        onEditTextReady(valueView);

        // The row reports itself as not clickable, so this listener is what moves the focus into
        // the field.
        view.setOnClickListener(v -> focusValue(v));
        return view;
    }

    private void focusValue(View v) {
        valueView.requestFocus();
    }

    @Override
    public final void setupListeners() {
        valueView.addTextChangedListener(new LabeledTextWatcher(this));
    }

    @Override
    protected void onValueChanged(String value) {
        setEnabled(true);
    }

    public void onLabelReady(TextView labelView) {

    }

    public void onEditTextReady(EditText edittext) {

    }

    @Override
    public boolean isClickable() {
        return false;
    }

}
