/*
 * Re-runs the signup form's validation and clears its shown errors on every text change in a
 * watched field; the before and after callbacks do nothing.
 */
package com.path.base.nux2;

import android.text.Editable;
import android.text.TextWatcher;

class SignupFieldWatcher implements TextWatcher {
    final Nux2SignupFragment fragment;

    SignupFieldWatcher(Nux2SignupFragment nux2SignupFragment) {
        this.fragment = nux2SignupFragment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        fragment.recheckValidation();
        fragment.clearErrors();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // not needed
    }

    @Override
    public void afterTextChanged(Editable s) {
        // not needed
    }
}
