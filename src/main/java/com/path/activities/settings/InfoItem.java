/*
 * Info row that reads and writes user_info on the fragment's user settings, and gives its edit
 * field the done action and the fragment's shared focus listener.
 */
package com.path.activities.settings;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.path.R;
import com.path.base.fragments.settings.bubble.TextItem;

class InfoItem extends TextItem {
    final AccountSettingsFragment fragment;

    InfoItem(final AccountSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected String getValue() {
        return getInfo();
    }

    protected String getInfo() {
        return fragment.getUserSettings().user_info;
    }

    @Override
    public void onValueChanged(String newValue) {
        // Writes straight into the shared settings object with no check, so empty or null text is
        // stored as given.
        fragment.getUserSettings().user_info = newValue;
    }

    @Override
    public void onEditTextReady(EditText editText) {
        editText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setOnFocusChangeListener(fragment.focusListener);
    }

    @Override
    public int getTitleResId() {
        return R.string.text_info;
    }
}
