/*
 * On every change to a signup field, recomputes whether the form can be submitted and clears the
 * errors shown; the before and after callbacks do nothing.
 */
package com.path.base.fragments.nux;

import android.text.Editable;
import android.text.TextWatcher;

class SignupTextWatcher implements TextWatcher {
    final NuxSignupCardFragment fragment;

    SignupTextWatcher(NuxSignupCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        fragment.updateSubmitState();
        fragment.clearErrors();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // no-op
    }

    @Override
    public void afterTextChanged(Editable s) {
        // no-op

    }
}
