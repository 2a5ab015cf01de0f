package com.path.base.fragments.settings.bubble;

import android.widget.EditText;

import com.path.base.prefs.BuildPrefs;
import com.path.base.prefs.BuildPrefs.TELEPHONY_SET;

import org.apache.commons.lang3.StringUtils;

/**
 * Binds a checkbox-and-text row to one TELEPHONY_SET entry in BuildPrefs. The box counts as
 * checked when a value is stored, and edits to the text store a value. A blank text or unchecking
 * the box clears the stored value.
 */
public class TelephonyItem extends CheckBoxEditTextItem {

    final TELEPHONY_SET setting;

    @Override
    protected Boolean getValue() {
        return isSet();
    }

    public TelephonyItem(TELEPHONY_SET setting) {
        this.setting = setting;
    }

    @Override
    protected void onTextChanged(String text) {
        // Whitespace-only text such as "  " counts as no value and clears the stored entry.
        String value = StringUtils.isBlank(text) ? null : text;
        BuildPrefs.setTelephonyValue(setting, value);
    }

    @Override
    public int getTitleResId() {
        return setting.descResource;
    }

    @Override
    protected void onValueChanged(Boolean value) {
        // Only an explicit FALSE clears the value; TRUE or null leave it, and text is stored again
        // on the next edit.
        if (Boolean.FALSE.equals(value)) {
            BuildPrefs.setTelephonyValue(setting, null);
        }
    }

    @Override
    public void onEditTextCreated(EditText editText) {
        String value = BuildPrefs.getTelephonyValue(setting);
        // When nothing is stored, the field keeps its current text.
        if (value != null) {
            setText(value);
        }
    }

    protected Boolean isSet() {
        String value = BuildPrefs.getTelephonyValue(setting);
        return value != null;
    }

}
