package com.path.base.fragments.settings.bubble;

import android.text.Editable;

import com.path.base.util.TextWatcherAdapter;

/**
 * Sends each text change straight to notifyValue(), so every keystroke enables the item and updates
 * its value.
 */
class TextInputWatcher extends TextWatcherAdapter {
    final TextInputItem owner;

    TextInputWatcher(TextInputItem owner) {
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        owner.notifyValue(editable.toString());
    }
}
