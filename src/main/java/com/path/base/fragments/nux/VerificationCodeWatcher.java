/*
 * After each edit of the code field, enlarges the text and sets the code-sent state while the
 * field holds non-blank text, and shrinks the text and clears that state when it is blank.
 */
package com.path.base.fragments.nux;

import android.text.Editable;

import com.path.base.util.TextWatcherAdapter;

class VerificationCodeWatcher extends TextWatcherAdapter {
    final NuxSignupVerificationFragment fragment;

    VerificationCodeWatcher(NuxSignupVerificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        // Blank means empty or whitespace only, as decided by getTrimmedText.
        if (PopoverContentFragment.getTrimmedText(fragment.code) != null) {
            fragment.codeError = false;
            if (fragment.codeError) {
                fragment.code.setError(null);
            }
            // setTextSize(float) is in sp; typing "1" switches the field to 40, and deleting it
            // returns the field to 25.
            fragment.code.setTextSize(40);
            fragment.setCodeSentState(true);
        } else {
            fragment.code.setTextSize(25);
            fragment.setCodeSentState(false);
        }
    }
}
