/*
 * Watches a login input and, when the user types after a failed attempt, clears the fragment's
 * error flag and both fields' error messages.
 */
package com.path.base.nux2;

import android.text.Editable;

import com.path.base.util.TextWatcherAdapter;

// Clears the login error markers as soon as the user types again.
class LoginErrorResetWatcher extends TextWatcherAdapter {
    final Nux2LoginFragment fragment;

    LoginErrorResetWatcher(Nux2LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Checking the flag first keeps every later keystroke a no-op. An edit that leaves the
        // field empty, such as deleting the last character, keeps the errors on screen.
        if (fragment.hasInputError && editable.length() > 0) {
            fragment.hasInputError = false;
            fragment.usernameEmailEdit.setError(null);
            fragment.passwordEdit.setError(null);
        }
    }
}
