/*
 * Last-name row that reads and writes user_last_name on the fragment's user settings; each edit
 * replaces the stored value directly, with no trimming or checks.
 */
package com.path.activities.settings;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.path.R;
import com.path.base.fragments.settings.bubble.TextItem;

class LastNameItem extends TextItem {
    final AccountSettingsFragment fragment;

    LastNameItem(final AccountSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected String getValue() {
        return getLastName();
    }

    protected String getLastName() {
        return fragment.getUserSettings().user_last_name;
    }

    @Override
    public void onValueChanged(String newValue) {
        fragment.getUserSettings().user_last_name = newValue;
    }

    @Override
    public void onEditTextReady(EditText editText) {
        editText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Sharing the fragment's focus listener lets the fragment react when this field gains or
        // loses focus, as it does for the other name and info rows.
        editText.setOnFocusChangeListener(fragment.focusListener);
    }

    @Override
    public int getTitleResId() {
        return R.string.settings_me_last_name;
    }
}
