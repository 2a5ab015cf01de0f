package com.path.base.fragments.settings.bubble;

import android.text.Editable;

import com.path.base.util.TextWatcherAdapter;

/**
 * Forwards each finished edit of a TextItem field to notifyValue as a string, so every change
 * marks the item enabled.
 */
class TextItemWatcher extends TextWatcherAdapter {

    final TextItem owner;

    TextItemWatcher(TextItem owner) {
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(Editable s) {
        owner.notifyValue(s.toString());
    }

}
