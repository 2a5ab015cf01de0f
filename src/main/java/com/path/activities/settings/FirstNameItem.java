/*
 * First-name row that reads and writes user_first_name on the fragment's user settings directly,
 * so an edit changes the shared settings object at once.
 */
package com.path.activities.settings;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.path.R;
import com.path.base.fragments.settings.bubble.TextItem;

class FirstNameItem extends TextItem {
    final AccountSettingsFragment fragment;

    FirstNameItem(final AccountSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected String getValue() {
        return getFirstName();
    }

    protected String getFirstName() {
        return fragment.getUserSettings().user_first_name;
    }

    @Override
    public void onValueChanged(String newValue) {
        fragment.getUserSettings().user_first_name = newValue;
    }

    @Override
    public void onEditTextReady(EditText editText) {
        // Passed with TYPE_CLASS_TEXT, so the input class is text and the
        // capitalisation flag applies to it.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        // The done action and the fragment's shared focus listener go on the same field, so focus
        // changes reach the fragment as they do for the other text rows.
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setOnFocusChangeListener(fragment.focusListener);
    }

    @Override
    public int getTitleResId() {
        return R.string.settings_me_first_name;
    }
}
