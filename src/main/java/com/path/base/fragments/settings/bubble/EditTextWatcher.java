/*
 * Passes the text of each edit in a CheckBoxEditTextItem field to that item's onTextChanged as a
 * plain string.
 */
package com.path.base.fragments.settings.bubble;

import android.text.Editable;

import com.path.base.util.TextWatcherAdapter;

class EditTextWatcher extends TextWatcherAdapter {
    final CheckBoxEditTextItem owner;

    EditTextWatcher(CheckBoxEditTextItem owner) {
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        owner.onTextChanged(editable.toString());
    }
}
