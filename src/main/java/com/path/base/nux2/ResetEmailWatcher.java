/*
 * Clears the reset screen's invalid-email flag and the input's shown error on every text change,
 * so a new entry is checked afresh.
 */
package com.path.base.nux2;

import com.path.base.util.TextWatcherAdapter;

class ResetEmailWatcher extends TextWatcherAdapter {
    final Nux2ResetPasswordFragment fragment;

    ResetEmailWatcher(Nux2ResetPasswordFragment nux2ResetPasswordFragment) {
        this.fragment = nux2ResetPasswordFragment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        fragment.emailInvalid = false;
        fragment.emailOrPhoneInput.setError(null);
    }
}
