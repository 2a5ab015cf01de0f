/*
 * Text row that edits user_url on the account object held by AccountSettingsFragment, and writes
 * changes straight into that object. When the edit text is ready, it sets the keyboard type and
 * action and attaches the fragment's focus listener.
 */
package com.path.activities.settings;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.path.R;
import com.path.base.fragments.settings.bubble.TextItem;

class UserUrlSetting extends TextItem {

    final AccountSettingsFragment outerFragment;

    UserUrlSetting(AccountSettingsFragment outerFragment) {
        this.outerFragment = outerFragment;
    }

    @Override
    public int getTitleResId() {
        return R.string.text_url;
    }

    @Override
    protected String getValue() {
        return getUserUrl();
    }

    protected String getUserUrl() {
        return outerFragment.getAccount().user_url;
    }

    @Override
    public void onValueChanged(String value) {
        // The value is written as given, with no trimming or checks here.
        outerFragment.getAccount().user_url = value;
    }

    @Override
    public void onEditTextReady(EditText editText) {
        editText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        // IME_ACTION_DONE gives the keyboard a done action.
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // The fragment's own focusListener is attached, so the fragment sees focus changes on this
        // field.
        editText.setOnFocusChangeListener(outerFragment.focusListener);
    }
}
