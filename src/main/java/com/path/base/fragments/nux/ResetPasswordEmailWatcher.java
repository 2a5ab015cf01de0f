/*
 * Any edit to the email-or-phone field resets the fragment's error flag and removes the error
 * shown on the field, so an error never outlives the text it was about.
 */
package com.path.base.fragments.nux;

import com.path.base.util.TextWatcherAdapter;

class ResetPasswordEmailWatcher extends TextWatcherAdapter {
    final NuxLoginResetPasswordFragment fragment;

    ResetPasswordEmailWatcher(NuxLoginResetPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        fragment.hasError = false;
        fragment.emailOrPhoneInput.setError(null);
    }
}
