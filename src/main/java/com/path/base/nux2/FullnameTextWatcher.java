/*
 * Clears the full-name field's error once it holds any text, while an empty field keeps its error.
 */
package com.path.base.nux2;

import android.text.Editable;

import com.path.base.util.TextWatcherAdapter;

class FullnameTextWatcher extends TextWatcherAdapter {
    final Nux2FullnameFragment fragment;

    FullnameTextWatcher(Nux2FullnameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (fragment.fullName.getError() != null && s.length() > 0) {
            fragment.fullName.setError(null);
        }
    }
}
