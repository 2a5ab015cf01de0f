/*
 * Settings row that pairs a checkbox with a text field; the checkbox holds the Boolean value and
 * also turns the field on or off. Checking the box passes the new value on and enables the field.
 * Tapping the field checks the box if it is unchecked. Each text edit goes to the subclass through
 * onTextChanged. Text set before the view exists is buffered and applied in createView.
 */
package com.path.base.fragments.settings.bubble;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.path.R;

import org.apache.commons.lang3.StringUtils;

public abstract class CheckBoxEditTextItem extends SettingItem<Boolean> {
    /**
     * Holds text from setText until createView builds the field; blank text is not applied there.
     */
    private String pendingText;
    private EditText editText;
    private CheckBox checkBox;

    @Override
    public final void setValue(Boolean value) {
        // A null value counts as false, which unchecks the box and disables the field.
        boolean val = value == null ? false : value;
        editText.setEnabled(val);
        checkBox.setChecked(val);
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        View v = inflater.inflate(R.layout.settings_bubble_item_checkbox_with_edittext, container, false);
        editText = (EditText) v.findViewById(R.id.settings_edit_text);
        editText.setHint(inflater.getContext().getText(getTitleResId()));
        editText.setFocusable(true);
        if (StringUtils.isNotBlank(pendingText)) {
            editText.setText(pendingText);
        }
        onEditTextCreated(editText);

        checkBox = (CheckBox) v.findViewById(R.id.settings_checkbox_value);
        checkBox.setClickable(true);
        return v;
    }

    /**
     * Reads the field's enabled state, which follows whether the box is checked.
     */
    protected boolean isEditable() {
        return editText.isEnabled();
    }

    public void onEditTextCreated(EditText editText) {}

    public String getTextValue() {
        return editText.getText().toString();
    }

    /**
     * Before createView the text is only buffered; after it, the text is written straight to the
     * field.
     */
    public void setText(String cached) {
        if (editText == null) {
            pendingText = cached;
        } else {
            editText.setText(cached);
        }
    }

    protected abstract void onTextChanged(String text);

    @Override
    protected void notifyValue(Boolean value) {
        // Sets the enabled flag on every change before the value is passed on.
        setEnabled(true);
        super.notifyValue(value);
    }

    @Override
    public void setupListeners() {
        checkBox.setOnCheckedChangeListener(this::onCheckChanged);
        editText.setOnClickListener(this::onEditClick);
        editText.addTextChangedListener(new EditTextWatcher(this));
    }

    private void onCheckChanged(CompoundButton compoundButton, boolean checked) {
        notifyValue(checked);
        editText.setEnabled(checked);
    }

    private void onEditClick(View view) {
        // Checking the box here fires onCheckChanged, which passes on true and enables the field.
        if (!checkBox.isChecked()) {
            checkBox.setChecked(true);
        }
    }

    @Override
    public boolean isClickable() {
        return true;
    }

}
