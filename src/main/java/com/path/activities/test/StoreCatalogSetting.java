/*
 * Checkbox with a text field that overrides the store catalog version in BuildPrefs. The box reads
 * as checked while a non-blank version is stored, typing saves the text, and unchecking clears it.
 */
package com.path.activities.test;

import android.widget.EditText;

import com.path.R;
import com.path.base.fragments.settings.bubble.CheckBoxEditTextItem;
import com.path.base.prefs.BuildPrefs;

import org.apache.commons.lang3.StringUtils;

class StoreCatalogSetting extends CheckBoxEditTextItem {
    final CatalogSettingsGroup group;

    StoreCatalogSetting(CatalogSettingsGroup group) {
        this.group = group;
    }

    @Override
    protected Boolean getValue() {
        return loadValue();
    }

    @Override
    protected void onTextChanged(String text) {
        // While isEditable is false, any text change stores null instead of the text.
        BuildPrefs.setCatalogVersion(!super.isEditable()? null : text);
    }

    @Override
    protected void onValueChanged(Boolean value) {
        // Checking stores nothing on its own; a version is saved only when the text next changes.
        if (Boolean.FALSE.equals(value)) {
            BuildPrefs.setCatalogVersion((String)null);
        }
    }

    protected Boolean loadValue() {
        return StringUtils.isNotBlank(BuildPrefs.getCatalogVersion());
    }

    @Override
    public void onEditTextCreated(EditText editText) {
        String existing = BuildPrefs.getCatalogVersion();
        if (StringUtils.isNotBlank(existing)) {
            setText(existing);
        }
    }

    @Override
    public int getTitleResId() {
        return R.string.debug_store_catalog;
    }
}
