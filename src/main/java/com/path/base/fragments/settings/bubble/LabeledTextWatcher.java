package com.path.base.fragments.settings.bubble;

import android.text.Editable;

import com.path.base.util.TextWatcherAdapter;

/**
 * Forwards each finished edit of a LabeledTextItem field to its onValueChanged as a plain string,
 * without filtering.
 */
class LabeledTextWatcher extends TextWatcherAdapter {

    final LabeledTextItem owner;

    LabeledTextWatcher(LabeledTextItem owner) {
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(Editable s) {
        owner.onValueChanged(s.toString());
    }

}
