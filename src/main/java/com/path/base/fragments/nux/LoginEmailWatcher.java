/*
 * Clears both field errors and restyles the login button when text is typed while canSubmit is
 * true. canSubmit is then set to false, so this runs once each time it is set.
 */
package com.path.base.fragments.nux;

import android.text.Editable;

import com.path.base.util.TextWatcherAdapter;

class LoginEmailWatcher extends TextWatcherAdapter {
    final NuxLoginScreenCardFragment fragment;
    LoginEmailWatcher(NuxLoginScreenCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (fragment.canSubmit && s.length() > 0) {
            fragment.canSubmit = false;
            fragment.usernameEmailEdit.setError(null);
            fragment.passwordEdit.setError(null);
            fragment.updateLoginButtonStyle(true);
        }
    }
}
