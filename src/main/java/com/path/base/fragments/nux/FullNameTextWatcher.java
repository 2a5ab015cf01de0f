/*
 * After each edit, canConfirm is set to whether the name field holds any text. The field's error
 * is cleared as soon as text is present.
 */
package com.path.base.fragments.nux;

import android.text.Editable;

import com.path.base.util.TextWatcherAdapter;

class FullNameTextWatcher extends TextWatcherAdapter {
    final NuxSignupFullNameCardFragment fragment;

    FullNameTextWatcher(NuxSignupFullNameCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable s) {
        fragment.canConfirm = (s.length() > 0);
        if ((fragment.fullName.getError() != null) && (s.length() > 0)) {
            fragment.fullName.setError(null);
        }
    }
}
