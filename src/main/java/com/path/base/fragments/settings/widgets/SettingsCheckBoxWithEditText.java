/*
 * Settings row pairing a checkbox with a text field that is enabled only while the box is checked.
 * Text given before createView is kept in pendingText and applied when the field is created.
 * Values from the base class go through setChecked, which raises settingChecked so the
 * checked-change listener leaves the dirty flag alone; real user changes reach onUserToggled.
 * Every text change is forwarded to the abstract onTextChanged once bindListeners has run.
 */
package com.path.base.fragments.settings.widgets;

import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.path.base.R;
import com.path.base.util.TextWatcherAdapter;

import org.apache.commons.lang3.StringUtils;

public abstract class SettingsCheckBoxWithEditText extends SettingsSectionItemObserver {
    CheckBox checkBox;
    EditText editText;
    /**
     * Holds text passed to setText before the field exists; createView applies it only if it is
     * not blank.
     */
    private String pendingText;
    /**
     * Guard read by the checked-change listener; true only around setChecked's own call to the
     * checkbox.
     */
    private boolean settingChecked;

    @Override
    public void onValueChanged(Object value) {
        setChecked((Boolean) value);
    }

    @Override
    protected void applyValue(Object value) {
        onUserToggled((Boolean) value);
    }

    public final void setChecked(Boolean checked) {
        if(checked == null) {
            checked = false;
        }
        editText.setEnabled(checked);
        // Once bindListeners has run, this also fires the checked-change listener whenever the
        // state actually changes. That listener skips onUserToggled here, so the dirty flag stays.
        settingChecked = true;
        checkBox.setChecked(checked);
        settingChecked = false;
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup parent) {
        View bubble = inflater.inflate(R.layout.settings_bubble_item_checkbox_with_edittext, parent, false);
        editText = (EditText) bubble.findViewById(R.id.settings_edit_text);
        editText.setHint(inflater.getContext().getText(getTitleResId()));
        editText.setFocusable(true);
        // Null, empty or whitespace-only pending text is skipped, so the hint stays visible.
        if(StringUtils.isNotBlank(pendingText)) {
            editText.setText(pendingText);
        }
        onEditTextCreated(editText);
        checkBox = (CheckBox) bubble.findViewById(R.id.settings_checkbox_value);
        checkBox.setClickable(true);
        return bubble;
    }

    public void onEditTextCreated(EditText editText) {}

    /**
     * Selection is read from the field's enabled state, which follows the checkbox after
     * setChecked or the listener.
     */
    protected boolean isSelected() {
        return editText.isEnabled();
    }

    public String getText() {
        // Reads the live field, so it needs createView to have run; text still held in pendingText
        // is not returned.
        return editText.getText().toString();
    }

    public void setText(String value) {
        if(editText == null) {
            pendingText = value;
        } else {
            editText.setText(value);
        }
    }

    protected void onUserToggled(Boolean checked) {
        // Flipping rather than setting means check then uncheck returns the row to clean.
        setDirty(!isDirty());
        super.applyValue(checked);
    }

    @Override
    public void bindListeners() {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!settingChecked) {
                    onUserToggled(isChecked);
                }
                // Runs for user and programmatic changes alike, keeping the field's enabled state
                // tied to the box.
                editText.setEnabled(isChecked);
            }
        });
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!checkBox.isChecked()) {
                    // This fires the checked-change listener with settingChecked false, so it
                    // counts as a user toggle.
                    checkBox.setChecked(true);
                }
            }
        });
        // Also fires for setText calls made after binding, not only for typing.
        editText.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                SettingsCheckBoxWithEditText.this.onTextChanged(editable.toString());
            }
        });
    }

    protected abstract void onTextChanged(String text);

    @Override
    public boolean needsDivider() {
        return true;
    }
}
